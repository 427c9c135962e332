package me.zenmetro.pchat;

import org.bukkit.permissions.Permission;

/**
 * Only the names matter; Pchatmain builds a new instance per check.
 */
public class Permissions {
	// basic
	public Permission pchaton = new Permission("Pchat.on");
	public Permission pchatoff = new Permission("Pchat.off");
	// allow chat even if chat is disabled
	public Permission pchatchat = new Permission("Pchat.chat");
	public Permission pchatreload = new Permission("Pchat.reload");
}
