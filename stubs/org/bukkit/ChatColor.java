// Stand-in for the Bukkit API's org.bukkit.ChatColor, not the real one: only the colours ChatGames names.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), GRAY('7'), RED('c'), GREEN('a'), GOLD('6'), LIGHT_PURPLE('d'), DARK_GRAY('8'), BOLD('l');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
