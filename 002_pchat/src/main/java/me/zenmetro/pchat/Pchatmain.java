/*
 * A Bukkit plugin that lets operators turn public chat and a set of private-message commands off
 * and on for everyone else. One boolean flag, shared by both event listeners and the command
 * handler, starts true and is set by "/pchat on" or "/pchat off" from an operator. While it is
 * false, non-operator chat and the listed commands are cancelled, and the player is told why.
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

public class Pchatmain extends JavaPlugin implements Listener{
	
	public final Logger log = Logger.getLogger("Minecraft");
	public static Pchatmain plugin;
	/**
	 * True means chat is allowed; it is held only in memory, so it is true again whenever the
	 * plugin is loaded.
	 */
	boolean chattog = true;
	
	@Override
	public void onEnable() {
		

		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(this, this);
		
		log.info("Pchat Plugin Is Enabled");
	}
	
	@Override
	public void onDisable() {
		
		log.info("Pchat Plugin Is Disabled");
	}
	
	
	@EventHandler
	   public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
	      Player p1 = event.getPlayer();
	      // Takes the first word without its slashes, so "/MSG Bob hi" gives "msg" and "//w x"
	      // gives "w".
	      String cmd = event.getMessage().toLowerCase(Locale.ENGLISH).split(" ")[0].replace("/", "").toLowerCase(Locale.ENGLISH);
	      // Operators are never blocked, and nothing is blocked while chat is on.
	      if (!this.chattog &&
	      ((cmd.equalsIgnoreCase("me")) || (cmd.equalsIgnoreCase("tell")) 
	        || (cmd.equalsIgnoreCase("w")) || (cmd.equalsIgnoreCase("msg")) 
	        || (cmd.equalsIgnoreCase("helpop")) || (cmd.equalsIgnoreCase("mail")) 
	        || (cmd.equalsIgnoreCase("r"))) && (!p1.isOp())) {
	    	  event.setCancelled(true);
		      p1.sendMessage(ChatColor.DARK_RED + "Commands disabled.");
	      }
	   }
	   
	   @EventHandler
	   public void onPlayerChat(AsyncPlayerChatEvent chat) {
		// Operators always keep public chat; for everyone else the flag decides.
		if (!chat.getPlayer().getPlayer().isOp()){
	    	if (this.chattog){
	    		return;
	    	} else if (!this.chattog){
		        chat.setCancelled(true);
		        chat.getPlayer().sendMessage(ChatColor.DARK_RED + "Public chat disabled.");
	    	}
	      }
	   }
	
	   /**
	    * Console senders get no reply, and more than one argument or an unknown argument silently
	    * does nothing.
	    */
	   public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		    if ((commandLabel.equalsIgnoreCase("publicchat")) || (commandLabel.equalsIgnoreCase("pchat")))
			    if (sender instanceof Player) {
		        Player p = (Player)sender;
		        if (p.isOp()) {
			        if (args.length == 0) {
				        p.sendMessage(ChatColor.BLUE + "------Pchat------");
				        // The status shows the raw flag, so it reads "true" or "false".
				        p.sendMessage(ChatColor.BLUE + "Chat status: " + ChatColor.RED + this.chattog + ChatColor.BLUE + ".");
				        p.sendMessage(ChatColor.BLUE + "For help type " + ChatColor.RED + "/pchat help" + ChatColor.BLUE + ".");
		        	} else if (args.length == 1) {
			        if (args[0].equalsIgnoreCase("help")) {
				          p.sendMessage(ChatColor.BLUE + "to enable chat type " + ChatColor.RED + "/pchat on" + ChatColor.BLUE + ".");
				          p.sendMessage(ChatColor.BLUE + "to disable chat type " + ChatColor.RED + "/pchat off" + ChatColor.BLUE + ".");
				          p.sendMessage(ChatColor.BLUE + "For help type " + ChatColor.RED + "/pchat help" + ChatColor.BLUE + ".");
				          p.sendMessage(ChatColor.BLUE + "For chat status type " + ChatColor.RED + "/pchat" + ChatColor.BLUE + ".");
			          } else if (args[0].equalsIgnoreCase("on")) {
				          this.chattog = true;
				          p.sendMessage("chat is on!");
			          } else if (args[0].equalsIgnoreCase("off")) {
				          this.chattog = false;
				          p.sendMessage("chat is off!");
			          }
		        	}
		        } else {
			        p.sendMessage(ChatColor.RED + "You don't have permission");
		        }
	        }
    	// Returning true in every case stops Bukkit from printing the command's usage text.
    	return true;
   }
}
