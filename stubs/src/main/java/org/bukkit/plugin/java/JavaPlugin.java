// Stand-in for the Bukkit API: a plugin's main class, set up by the Server stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URL;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	Server server;
	File configFile;
	URL defaults;
	FileConfiguration config;

	public void init(Server server, File dataFolder, URL defaults) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
		this.defaults = defaults;
	}

	public Server getServer() {
		return server;
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	public void reloadConfig() {
		// Without a bundled config.yml this throws, whereas Bukkit then loads without defaults.
		config = new FileConfiguration(configFile, defaults);
	}

	public void saveConfig() {
		getConfig().save();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
