// Stand-in for a Minecraft server: loads plugin jars (or class folders), then reads console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	final String[] jars;
	final PluginManager pluginManager = new PluginManager();
	final List<JavaPlugin> plugins = new ArrayList<>();
	final Map<String, JavaPlugin> commands = new HashMap<>();
	final Map<String, Player> players = new HashMap<>();
	final CommandSender console = new CommandSender(null);

	public Server(String... jars) throws Exception {
		this.jars = jars;
		enable();
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) {
			try {
				server.console(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.disable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@SuppressWarnings("unchecked")
	void enable() throws Exception {
		for (String jar : jars) {
			URLClassLoader loader = new URLClassLoader(new URL[] { new File(jar).toURI().toURL() });
			Map<String, Object> yml;
			try (InputStream in = loader.findResource("plugin.yml").openStream()) {
				yml = new Yaml().load(in);
			}
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main"))
					.getConstructor().newInstance();
			plugin.init(this, new File("plugins", (String) yml.get("name")), loader.findResource("config.yml"));
			((Map<String, Map<String, List<String>>>) yml.get("commands")).forEach((name, command) -> {
				// A later plugin's command or alias replaces an earlier one here, whereas Bukkit
				// keeps the first and reaches the other through its plugin-name prefix.
				commands.put(name, plugin);
				command.getOrDefault("aliases", List.of()).forEach(alias -> commands.put(alias, plugin));
			});
			plugins.add(plugin);
			plugin.onEnable();
		}
	}

	void disable() {
		plugins.forEach(JavaPlugin::onDisable);
		plugins.clear();
		commands.clear();
		pluginManager.listeners.clear();
	}

	Player player(String name) {
		return players.computeIfAbsent(name, Player::new);
	}

	// Runs one console line, as the README lists them.
	public void console(String line) throws Exception {
		String[] words = line.split(" ", 3);
		if (words[0].endsWith(":")) {
			String name = words[0].substring(0, words[0].length() - 1);
			String text = line.substring(words[0].length()).trim();
			Player player = player(name);
			boolean command = text.startsWith("/");
			PlayerEvent event = command ? new PlayerCommandPreprocessEvent(player, text)
					: new AsyncPlayerChatEvent(player, text);
			// The stub fires chat events on the thread running console, whereas Bukkit usually
			// fires AsyncPlayerChatEvent for player chat off the main thread.
			pluginManager.callEvent(event);
			if (event.isCancelled()) return;
			if (command) command(player, text.substring(1));
			else System.out.println("<" + name + "> " + text);
		} else if (words[0].equals("op")) {
			player(words[1]).op = true;
		} else if (words[0].equals("perm")) {
			player(words[1]).permissions.add(words[2].toLowerCase(Locale.ENGLISH));
		} else if (line.equals("reload")) {
			disable();
			enable();
		} else {
			command(console, line);
		}
	}

	void command(CommandSender sender, String line) {
		String[] words = line.split(" ");
		String label = words[0].toLowerCase(Locale.ENGLISH);
		JavaPlugin plugin = commands.get(label);
		// The onCommand result is dropped here, while Bukkit sends the command's usage message
		// when it returns false.
		if (plugin == null) sender.sendMessage("Unknown command.");
		else plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 1, words.length));
	}
}
