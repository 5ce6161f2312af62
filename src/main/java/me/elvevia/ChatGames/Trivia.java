package me.elvevia.ChatGames;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class Trivia implements Listener {
	private String answer = "";
	private String question = "";
	private int reward = 0;
	private boolean on = false;
	ChatGames plugin;
	public Trivia(ChatGames instance){
		this.plugin = instance;
	}
	public void broadcastMessages(){
		ChatGames.broadcast(ChatColor.GRAY + "Trivia! The Question is: " + ChatColor.RED  + question);
		ChatGames.broadcast(ChatColor.GREEN + "Reward = " + ChatColor.GOLD + "$" + ChatColor.RED + reward); 
		Bukkit.broadcastMessage(ChatColor.LIGHT_PURPLE + "First one to type the correct answer wins the reward!");
		this.on = true;
	}
	public void setQuestion(String... Question){
		for(String part: Question){
			question = question + " " + part;
		}
	}
	public void setAnswer(String... Answer){
		for(String part: Answer){
			answer = (answer + " " + part).trim();
		}
	}
	public void setReward(int Reward){
		this.reward = Reward;
	}
	public void resetGame(){
		this.answer = "";
		this.question = "";
		this.reward = 0;
		this.on = false;
	}
	public void start(){
		
	}
	public void stop(){
		
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		Player player = e.getPlayer();
		if(on){
			if(e.getMessage().equalsIgnoreCase(answer)){
				ChatGames.broadcast(ChatColor.RED + player.getName() + ChatColor.GREEN + " Has Answered the Trivia correctly First and has earned: " + ChatColor.GOLD + "$" +  ChatColor.RED + reward);
				EconomyResponse r = plugin.economy.depositPlayer(player.getName(), this.reward);
				if(r.transactionSuccess()){
					player.sendMessage(ChatColor.GRAY + "You have Earned: " + ChatColor.GOLD + "$" + ChatColor.RED + this.reward);
				}
				resetGame();
				e.setCancelled(true);

			}
		}
	}
	
	
}
