/*
 * Holds one trivia round at a time in mutable fields. A round is built either by the /cg trivia
 * startnew command, through resetGame and the setters, or by the repeating task in start, which
 * picks a random config entry. broadcastMessages announces the round and switches on chat
 * checking. onChat pays the first player whose whole message equals the answer, ignoring case, and
 * then resets the round.
 */
package me.elvevia.ChatGames;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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
	private int id = 0;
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
	/**
	 * Each part is added after a space, so the question always begins with a space.
	 */
	public void setQuestion(String... Question){
		for(String part: Question){
			question = question + " " + part;
		}
	}
	public void setAnswer(String... Answer){
		for(String part: Answer){
			// Trimming at each step keeps one space between parts and none in front; for example,
			// New then York gives New York.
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
		this.id = Bukkit.getScheduler().scheduleSyncRepeatingTask(plugin, new Runnable() {
			
			@Override
			public void run() {
				List<String> entries = new ArrayList<String>();
				// Scans Trivia.List.1, .2 and so on until a number is missing, and keeps the
				// entries whose question is not empty; the random pick needs at least one such
				// entry.
				for(int n = 1; plugin.getConfig().contains("Trivia.List." + n); n++){
					if(!plugin.getConfig().getString("Trivia.List." + n + ".Question").isEmpty()){
						entries.add("Trivia.List." + n);
					}
				}
				String entry = entries.get(new Random().nextInt(entries.size()));
				resetGame();
				setQuestion(plugin.getConfig().getString(entry + ".Question"));
				setAnswer(plugin.getConfig().getString(entry + ".Answer"));
				setReward(plugin.getConfig().getInt(entry + ".Reward"));
				broadcastMessages();
			}
		}, 0L, 20*plugin.getConfig().getInt("TriviaIntervalSeconds"));
	}
	public void stop(){
		Bukkit.getScheduler().cancelTask(this.id);
	}
	
	@EventHandler
	public synchronized void onChat(AsyncPlayerChatEvent e){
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
