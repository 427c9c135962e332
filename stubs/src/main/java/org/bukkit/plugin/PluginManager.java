// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	public final List<Listener> listeners = new ArrayList<>();
	final Set<String> permissions = new HashSet<>();

	public void addPermission(Permission permission) {
		if (!permissions.add(permission.getName().toLowerCase(Locale.ENGLISH)))
			throw new IllegalArgumentException("Permission " + permission.getName() + " is already defined");
	}

	public void removePermission(Permission permission) {
		permissions.remove(permission.getName().toLowerCase(Locale.ENGLISH));
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Handlers run in listener and getMethods order with no priorities, unlike Bukkit, which sorts
	 * them by EventPriority.
	 */
	public void callEvent(Object event) throws Exception {
		for (Listener listener : listeners)
			for (Method method : listener.getClass().getMethods())
				if (method.isAnnotationPresent(EventHandler.class)
						&& method.getParameterTypes()[0].isInstance(event))
					method.invoke(listener, event);
	}
}
