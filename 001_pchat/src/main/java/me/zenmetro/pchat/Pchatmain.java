/*
 * Lets permitted players switch public chat off and on, and while it is off, silences chat and
 * some private-message commands for players without Pchat.chat. The two flags are shared state:
 * chattog is changed only by /pchat on and off, and CMDblock is read from the BlockAllCommands
 * config key by reloadconfig. onEnable registers the permissions and both listeners and loads the
 * config. Both event handlers then read the flags on every chat message and command.
 */
package me.zenmetro.pchat;

import java.util.Locale;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Pchatmain extends JavaPlugin implements Listener {
	public final Logger log = Logger.getLogger("Minecraft");
	public static Pchatmain plugin;

	/**
	 * True means public chat is allowed; it is held only in memory, so each enable starts with
	 * chat on.
	 */
	boolean chattog = true;
	/**
	 * Takes effect only while chattog is false.
	 */
	boolean CMDblock = false;

	@Override
	public void onEnable() {
		PluginManager pm = getServer().getPluginManager();
		pm.addPermission(new Permissions().pchatoff);
		pm.addPermission(new Permissions().pchaton);
		pm.addPermission(new Permissions().pchatchat);
		pm.addPermission(new Permissions().pchatreload);
		pm.registerEvents(this, this);
		// Saving before reloadconfig writes the bundled defaults into the config file, so
		// BlockAllCommands is present when it is read.
		getConfig().options().copyDefaults(true);
		saveConfig();
		reloadconfig();
		log.info("Pchat Plugin Is Enabled");
	}

	@Override
	public void onDisable() {
		PluginManager pm = getServer().getPluginManager();
		// These are fresh Permissions instances carrying the same names as the ones added in
		// onEnable.
		pm.removePermission(new Permissions().pchatoff);
		pm.removePermission(new Permissions().pchaton);
		pm.removePermission(new Permissions().pchatchat);
		pm.removePermission(new Permissions().pchatreload);
		log.info("Pchat Plugin Is Disabled");
	}

	@EventHandler
	public void onPlayerCommand(final PlayerCommandPreprocessEvent event) {
		Player p1 = event.getPlayer();
		// Takes the first word and strips every slash, e.g. "/MSG Bob hi" becomes "msg".
		String cmd = event.getMessage().toLowerCase(Locale.ENGLISH).split(" ")[0]
				.replace("/", "").toLowerCase(Locale.ENGLISH);
		// Nothing is filtered while chat is on.
		if (chattog) return;
		// With BlockAllCommands set, every command is cancelled for players without Pchat.chat,
		// /pchat included.
		if (CMDblock) {
			if (!p1.hasPermission(new Permissions().pchatchat)) {
				event.setCancelled(true);
				p1.sendMessage(ChatColor.DARK_RED + "Commands disabled.");
				return;
			}
		}
		// Matches the bare command name exactly, so only these seven names are blocked when
		// CMDblock is false.
		if (cmd.equalsIgnoreCase("me") || cmd.equalsIgnoreCase("tell")
				|| cmd.equalsIgnoreCase("w") || cmd.equalsIgnoreCase("msg")
				|| cmd.equalsIgnoreCase("helpop") || cmd.equalsIgnoreCase("mail")
				|| cmd.equalsIgnoreCase("r")) {
			if (!p1.hasPermission(new Permissions().pchatchat)) {
				event.setCancelled(true);
				p1.sendMessage(ChatColor.DARK_RED + "Commands disabled.");
				return;
			}
		}
	}

	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent chat) {
		// The else binds to the inner if, so players holding Pchat.chat skip both branches and
		// always chat.
		if (!chat.getPlayer().getPlayer().hasPermission(new Permissions().pchatchat))
			if (chattog) return;
			else if (!chattog) {
					chat.setCancelled(true);
					chat.getPlayer().sendMessage(ChatColor.DARK_RED + "Public chat disabled.");
				}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel,
							 String[] args) {
		if (commandLabel.equalsIgnoreCase("publicchat")
				|| commandLabel.equalsIgnoreCase("pchat")) {
			// Non-player senders, such as the console, get no reply at all.
			if (sender instanceof Player) {
				Player p = (Player) sender;
				if (args.length == 0) {
					// chat status
					p.sendMessage(ChatColor.BLUE + "------Pchat------");
					// Prints the raw boolean, so status reads "true" or "false".
					p.sendMessage(ChatColor.BLUE + "Chat status: " + ChatColor.RED + chattog
							+ ChatColor.BLUE + ".");
					p.sendMessage(ChatColor.BLUE + "For help type "
							+ ChatColor.RED + "/pchat help" + ChatColor.BLUE + ".");
				} else if (args.length == 1) {
					if (args[0].equalsIgnoreCase("help")) {
						// help
						p.sendMessage(ChatColor.BLUE + "to enable chat type "
								+ ChatColor.RED + "/pchat on" + ChatColor.BLUE + ".");
						p.sendMessage(ChatColor.BLUE + "to disable chat type "
								+ ChatColor.RED + "/pchat off" + ChatColor.BLUE + ".");
						p.sendMessage(ChatColor.BLUE + "For help type "
								+ ChatColor.RED + "/pchat help" + ChatColor.BLUE + ".");
						p.sendMessage(ChatColor.BLUE + "For chat status type "
								+ ChatColor.RED + "/pchat" + ChatColor.BLUE + ".");
						p.sendMessage(ChatColor.BLUE
								+ "For reload the plugin type " + ChatColor.RED
								+ "/pchat reload" + ChatColor.BLUE + ".");
					} else if (args[0].equalsIgnoreCase("on")) {
						// on
						if (p.hasPermission(new Permissions().pchaton)) {
							chattog = true;
							p.sendMessage("chat is on!");
						} else {
							p.sendMessage(ChatColor.RED + "You don't have permission");
						}
					} else if (args[0].equalsIgnoreCase("off")) {
						// off
						if (p.hasPermission(new Permissions().pchatoff)) {
							chattog = false;
							p.sendMessage("chat is off!");
						} else {
							p.sendMessage(ChatColor.RED + "You don't have permission");
						}
					} else if (args[0].equalsIgnoreCase("reload")) {
						// A sender without Pchat.reload gets no message.
						if (p.hasPermission(new Permissions().pchatreload)) {
							reloadconfig();
							p.sendMessage("Config file reloaded!");
						}
					}
				}
			}
		}
		// Returning true for every input stops Bukkit from printing the usage text, even for
		// unknown or extra arguments.
		return true;
	}

	public void reloadconfig() {
		// Re-reads the file from disk first, so CMDblock reflects edits made while the server
		// runs.
		reloadConfig();
		CMDblock = getConfig().getBoolean("BlockAllCommands");
	}
}
