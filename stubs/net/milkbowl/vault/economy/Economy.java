// Stand-in for Vault's net.milkbowl.vault.economy.Economy, not the real one.
package net.milkbowl.vault.economy;

public interface Economy {
	EconomyResponse depositPlayer(String playerName, double amount);
}
