// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitScheduler, not the real one: repeating tasks
// run on the server thread, which calls tick() 20 times a second.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private int lastId;
	private long ticks;

	private static class Task {
		JavaPlugin plugin;
		Runnable runnable;
		long next;
		long period;
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task();
		task.plugin = plugin;
		task.runnable = runnable;
		task.next = ticks + Math.max(delay, 1);
		task.period = Math.max(period, 1);
		tasks.put(++lastId, task);
		return lastId;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.values().removeIf(task -> task.plugin == plugin);
	}

	public void tick() {
		ticks++;
		for (Task task : new ArrayList<>(tasks.values())) {
			if (task.next <= ticks && tasks.containsValue(task)) {
				task.next += task.period;
				task.runnable.run();
			}
		}
	}
}
