// Stand-in for the Bukkit API's org.bukkit.Bukkit, not the real one: hands its calls to the console server.
package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static Server server;

	public static void broadcastMessage(String message) {
		server.broadcast(message);
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}
}
