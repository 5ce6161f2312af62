// Stand-in for the Bukkit API's org.bukkit.entity.Player, not the real one: a player typing at the console server.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private boolean op;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	// plugin.yml gives its permissions to operators only
	public boolean hasPermission(String permission) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("(to " + name + ") " + message.replaceAll("\u00a7.", ""));
	}
}
