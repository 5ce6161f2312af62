// Stand-in for a Bukkit server, the host that loads the plug-in, not the real one. This console server loads the
// plug-in that plugin.yml names, registers an in-memory economy as Vault's Economy service, enables the plug-in,
// then reads lines from standard input: "op NAME", "NAME: /command args" and "NAME: chat text".
// It is its own services manager and plug-in manager.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Double> balances = new HashMap<>();
	private final Map<Class<?>, Object> services = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<String> commands = new ArrayList<>();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final JavaPlugin plugin;

	@SuppressWarnings("unchecked")
	public Server(File pluginsFolder) throws ReflectiveOperationException {
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, command) -> {
			commands.add(name);
			commands.addAll((List<String>) command.getOrDefault("aliases", List.of()));
		});
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		services.put(Economy.class, (Economy) this::deposit);
		plugin.onEnable();
	}

	private EconomyResponse deposit(String playerName, double amount) {
		double balance = balances.merge(playerName, amount, Double::sum);
		System.out.println("[Economy] " + playerName + " now has $" + balance);
		return new EconomyResponse(true);
	}

	public Server getServicesManager() {
		return this;
	}

	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object provider = services.get(service);
		return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
	}

	public Server getPluginManager() {
		return this;
	}

	/**
	 * The plugin argument is ignored, unlike Bukkit's PluginManager, which registers the listener
	 * under that plugin.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	void broadcast(String message) {
		System.out.println(message.replaceAll("\u00a7.", ""));
	}

	private void callEvent(Object event) throws ReflectiveOperationException {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				// Every matching @EventHandler is called, in no set order, unlike Bukkit, which
				// orders handlers by priority and can skip cancelled events.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	public void handle(String line) throws ReflectiveOperationException {
		int colon = line.indexOf(": ");
		if (line.startsWith("op ")) {
			players.computeIfAbsent(line.substring(3), Player::new).setOp(true);
			System.out.println("Made " + line.substring(3) + " a server operator");
		} else if (colon > 0) {
			Player player = players.computeIfAbsent(line.substring(0, colon), Player::new);
			String text = line.substring(colon + 2);
			if (text.startsWith("/")) {
				String[] words = text.substring(1).split(" ");
				if (commands.contains(words[0].toLowerCase())) {
					// The return value of onCommand is ignored, unlike Bukkit, which shows the
					// command's usage when onCommand returns false.
					plugin.onCommand(player, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
				} else {
					player.sendMessage("Unknown command.");
				}
			} else {
				// The event fires on whichever thread called handle, whereas Bukkit fires player
				// chat as AsyncPlayerChatEvent off the main server thread.
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
				callEvent(event);
				if (!event.isCancelled()) {
					broadcast("<" + player.getName() + "> " + text);
				}
			}
		} else {
			System.out.println("Type: op NAME, NAME: /command, or NAME: chat text");
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
		Thread console = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {
				for (String line; (line = in.readLine()) != null;) {
					lines.add(Optional.of(line));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add(Optional.empty());
		});
		console.setDaemon(true);
		console.start();
		long nextTick = System.currentTimeMillis();
		while (true) {
			Optional<String> line = lines.poll(nextTick - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			try {
				if (line == null) {
					server.getScheduler().tick();
					nextTick += 50;
				} else if (line.isPresent()) {
					server.handle(line.get());
				} else {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
