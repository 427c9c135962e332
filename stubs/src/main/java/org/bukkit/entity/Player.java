// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;

public class Player extends CommandSender {
	public boolean op;
	// Granted nodes, lower case.
	public final Set<String> permissions = new HashSet<>();

	public Player(String name) {
		super(name);
	}

	public Player getPlayer() {
		return this;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(Permission permission) {
		// Ops pass every check here; Bukkit honours each node's default.
		return op || permissions.contains(permission.getName().toLowerCase(Locale.ENGLISH));
	}
}
