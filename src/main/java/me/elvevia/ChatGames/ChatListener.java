package me.elvevia.ChatGames;

import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * Pays out number games answered in chat.
 */
public class ChatListener implements Listener {
	ChatGames plugin;
	public ChatListener(ChatGames instance){
		this.plugin = instance;
	}
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		Player player = e.getPlayer();
			List<NumberGame> games = new ArrayList<NumberGame>();
		// chat comes on threads of its own: holding the game list keeps a game from being won twice or changed while it is read
		synchronized(ChatGames.getNumberGamesList()){
			for(NumberGame game: ChatGames.getNumberGamesList()){
				// The answer only has to appear somewhere in the message: "gg 4071" wins a game
				// whose answer is "4071". Each matching game pays separately.
				if(e.getMessage().contains(game.getAnswer())){
					String newString = ChatGames.insertFrom(plugin.winBroadcast, "%player", player.getName());
					ChatGames.broadcast(newString);
					EconomyResponse r = plugin.economy.depositPlayer(player.getName(), game.getReward());
					if(r.transactionSuccess()){
						player.sendMessage(ChatColor.GRAY + "You have Earned: " + ChatColor.GOLD + "$" + ChatColor.RED + game.getReward());
					}
					// Keeps the winning message out of chat.
					e.setCancelled(true);
					games.add(game);
				}
			}
			// removes the answered games only after iterating, so the game list isn't modified during iteration
			for(NumberGame game: games){
				game.remove();
			}
			games.clear();
		}
	}
}
