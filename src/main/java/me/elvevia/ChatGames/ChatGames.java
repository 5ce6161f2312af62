/*
 * Runs the plugin's chat games: a number game where players race to type a random digit string,
 * and a trivia round handled by Trivia. Enabling the plugin does four things: it adds config
 * defaults, copies the message templates into static fields, hooks the Vault economy and registers
 * both chat listeners. A number game starts from /cg arguments or from a repeating scheduler task.
 * Each new game clears the shared game list and adds itself, and ChatListener reads that list from
 * async chat threads to pay the winner. Placeholders in the templates are filled by insertFrom,
 * and the messages are sent with the prefix through broadcast.
 */
package me.elvevia.ChatGames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatGames extends JavaPlugin {
	/**
	 * Holds a single trivia round. It gets the plugin so it can read config and schedule tasks,
	 * and onEnable registers it as a listener.
	 */
	public final Trivia trivia = new Trivia(this);
	/**
	 * Set by setupEconomy and stays null when no Vault economy provider is registered; both chat
	 * listeners pay winnings through it.
	 */
	public static Economy economy = null; 
	/**
	 * Holds the id of the repeating number-game task scheduled by startGames.
	 */
	public int id = 0;
	public boolean isOn = false;
	/**
	 * Message templates copied from the config in onEnable. Main is the prefix that broadcast puts
	 * before a message, and the others carry the %number, %reward and %player placeholders that
	 * insertFrom fills.
	 */
	public static String Main = "";
	public static String numberBroadcast = "";
	public static String rewardBroadcast = "";
	public static String winBroadcast = "";
	public static String informativeBroadcast = "";
	/**
	 * Looks up the registered Vault Economy service and reports whether a provider was found.
	 */
	private boolean setupEconomy(){
		 RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);

        if (economyProvider != null)
        {
            economy = economyProvider.getProvider();
        }

        return (economy != null);
	}
	public void startGames(){
		this.isOn = true;
// The period is in ticks at 20 per second, so the default IntervalSeconds of 900 gives 18000
// ticks; a delay of 0 makes the first game start at once.
this.id = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
	
	@Override
	public void run() {
		// Clearing first drops any unanswered game, so only the new one can be won; the NumberGame
		// constructor then adds itself to the list.
		games.clear();
		// Reads IntervalNumbers as the digit count and IntervalReward as the payout on every run,
		// not just once.
		NumberGame game = new NumberGame(getConfig().getInt("IntervalNumbers"), getConfig().getInt("IntervalReward"));
		game.broadcastMessages();		
	}
}, 0L, 20*getConfig().getInt("IntervalSeconds"));
	}
	public void stopGames(){
		// Cancels every task this plugin scheduled, which includes the trivia timer started by
		// Trivia.start.
		Bukkit.getScheduler().cancelTasks(this);
	}
	public ChatListener cl = new ChatListener(this);
	/**
	 * Shared between the main thread, which adds and clears games, and async chat threads in
	 * ChatListener. The synchronized wrapper guards single calls only, so iteration must hold the
	 * list's lock, as ChatListener does.
	 */
	private static List<NumberGame> games = Collections.synchronizedList(new ArrayList<NumberGame>());
	public static List<NumberGame> getNumberGamesList(){
		return games;
	}
	public void onEnable(){
		getConfig().addDefault("Messages.Main", ChatColor.AQUA.toString() + "[CG] ");
		getConfig().addDefault("Messages.NumberBroadcast1", ChatColor.GRAY.toString() + "The Numbers are: " + ChatColor.RED.toString() + "[" + ChatColor.GREEN.toString() + " %number " + ChatColor.RED.toString() + "]");
		getConfig().addDefault("Messages.RewardBroadcast", (ChatColor.GREEN + "Reward =" + ChatColor.GOLD + "$" + ChatColor.RED + " %reward"));
		getConfig().addDefault("Messages.InformativeBroadcast", (ChatColor.LIGHT_PURPLE + "First one to type the correct numbers wins the reward!"));
		getConfig().addDefault("Messages.WinBroadcast", (ChatColor.RED + " %player " + ChatColor.GREEN + "Was the First to Answer Correctly and Win!"));
		// These are read before copyDefaults and saveConfig, so they fall back to the defaults
		// just added when the config file lacks the keys.
		this.informativeBroadcast = getConfig().getString("Messages.InformativeBroadcast");
		this.winBroadcast = getConfig().getString("Messages.WinBroadcast");
		this.rewardBroadcast = getConfig().getString("Messages.RewardBroadcast");
		this.numberBroadcast = getConfig().getString("Messages.NumberBroadcast1");
		this.Main = getConfig().getString("Messages.Main");
		getConfig().addDefault("IntervalSeconds", 900);
		getConfig().addDefault("IntervalReward", 100);
		getConfig().addDefault("IntervalNumbers", 8);
		getConfig().addDefault("TriviaIntervalSeconds", 900);
		getConfig().addDefault("Trivia.List.1.Question", "What is the name of this plugin?");
		getConfig().addDefault("Trivia.List.1.Answer", "ChatGames");
		getConfig().addDefault("Trivia.List.1.Reward", 100);
		
		
		
		// Entries 2 to 5 get empty questions, and Trivia.start skips any entry whose question is
		// empty, so only entry 1 can be picked until they are filled in.
		getConfig().addDefault("Trivia.List.2.Question", "");
		getConfig().addDefault("Trivia.List.2.Answer", "");
		getConfig().addDefault("Trivia.List.2.Reward", 0);
		getConfig().addDefault("Trivia.List.3.Question", "");
		getConfig().addDefault("Trivia.List.3.Answer", "");
		getConfig().addDefault("Trivia.List.3.Reward", 0);
		getConfig().addDefault("Trivia.List.4.Question", "");
		getConfig().addDefault("Trivia.List.4.Answer", "");
		getConfig().addDefault("Trivia.List.4.Reward", 0);
		getConfig().addDefault("Trivia.List.5.Question", "");
		getConfig().addDefault("Trivia.List.5.Answer", "");
		getConfig().addDefault("Trivia.List.5.Reward", 0);
		// copyDefaults writes every missing default into the loaded config, so saveConfig stores
		// the full key set on disk.
		getConfig().options().copyDefaults(true);
		this.saveConfig();
		// Without Vault the listeners are still registered, but economy stays null.
		if(setupEconomy()){
			System.out.println("[ChatGames] Hooked into Vault!");
		}
		else{
			System.out.println("[ChatGames] ERROR, Vault is not Recognized on this server!!! This plugin will not work without Vault!");
		}
		
		getServer().getPluginManager().registerEvents(cl, this);
		getServer().getPluginManager().registerEvents(trivia, this);
		
	}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		// A console sender gets no action.
		if(!(sender instanceof Player)){
			if(label.equalsIgnoreCase("cg")){}
		}
		else{
			Player player = (Player) sender;
		// Only operators or holders of chatgames.admin can use any subcommand.
		if(!player.isOp() && !player.hasPermission("chatgames.admin")){
			return false;
		}
		else{
			if(label.equalsIgnoreCase("cg") || label.equalsIgnoreCase("chatgames") ){
				if(args.length == 0){
					player.sendMessage(ChatColor.GRAY + "--------" + ChatColor.GOLD + "ChatGames" + ChatColor.GRAY + "--------");
					player.sendMessage(ChatColor.GRAY + "Created by: " + ChatColor.GOLD.toString() + ChatColor.BOLD.toString() + "Mapleworks");
					player.sendMessage(ChatColor.GOLD + "/cg " + ChatColor.DARK_GRAY + " || " + ChatColor.GRAY + "Shows you the help menu (this)");
					player.sendMessage(ChatColor.GOLD + "/cg <#'s to Display>" + ChatColor.DARK_GRAY + " || " + ChatColor.GRAY + "Makes a quick Number game with no cash reward");
					player.sendMessage(ChatColor.GOLD + "/cg <#'s to Display> <MoneyReward>" + ChatColor.DARK_GRAY + " || " + ChatColor.GRAY + "Makes a Number game with the Cash Reward");
					player.sendMessage(ChatColor.GOLD + "/cg start" + ChatColor.DARK_GRAY + " || " + ChatColor.GRAY + "Starts The Repeating Number game that happens Every # Seconds in config.");
					player.sendMessage(ChatColor.GOLD + "/cg stop" + ChatColor.DARK_GRAY + " || " + ChatColor.GRAY + "Stops the Current Repeating Number game.");
					player.sendMessage(ChatColor.GOLD + "/cg reload" + ChatColor.DARK_GRAY + " || " + ChatColor.GRAY + "Reloads the Config.");
				}
				
		if(args.length == 1){
			if(args[0].equalsIgnoreCase("start") || args[0].equalsIgnoreCase("stop") || args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("trivia")){
				if(args[0].equalsIgnoreCase("start")){
					startGames();
					player.sendMessage(ChatColor.GRAY + "You have Started the Automatic Running of this Plugin!");
				}
				if(args[0].equalsIgnoreCase("trivia")){
					
				}
				if(args[0].equalsIgnoreCase("reload")){
					this.reloadConfig();
					player.sendMessage(ChatColor.GRAY + "Configs have been reloaded!");
				}
				if(args[0].equalsIgnoreCase("stop")){
					stopGames();
					player.sendMessage(ChatColor.GRAY + "You have Stopped the Automatic Running of this Plugin!");
				}
			}
			else{
				// A single numeric argument starts a game with that many digits and no reward; for
				// example /cg 5 gives a five-digit answer.
				int i = 0;
				try{
					i = Integer.parseInt(args[0]);
					games.clear();
					NumberGame game = new NumberGame(i);
					game.broadcastMessages();
				}catch(NumberFormatException e){
					player.sendMessage(ChatColor.RED + "/cg <Number> ****Must be a Number****");
				}
				
			}
		}
		if(args.length == 2){
			if(args[0].equalsIgnoreCase("trivia")){
				if(args[0].equalsIgnoreCase("trivia")){
					if(args[1].equalsIgnoreCase("start")){
						trivia.start();
					}
					if(args[1].equalsIgnoreCase("stop")){
						trivia.stop();
					}
					if(args[1].equalsIgnoreCase("startnew")){
						player.sendMessage(ChatColor.RED + "Please do /cg trivia startnew [Question] [Answer] [Reward]");
					}
				}
			}
			else{
				// Two numbers give the digit count, then the reward; for example /cg 6 250 makes a
				// six-digit game paying 250. The inner catch reports a bad reward and the outer
				// one a bad digit count.
				int i = 0;
				int s = 0;
				try{

					i = Integer.parseInt(args[0]);
					try{
						s = Integer.parseInt(args[1]);
						games.clear();
					NumberGame game = new NumberGame(i, s);
					game.broadcastMessages();
					}catch(NumberFormatException e){
						player.sendMessage(ChatColor.RED + "/cg <Number> <Number> ****Must be a Number****");
					}
				}catch(NumberFormatException e){
					player.sendMessage(ChatColor.RED + "/cg <Number> ****Must be a Number****");
				}
			}
		}
		// Trivia startnew needs at least five arguments; three or four arguments match no branch.
		if(args.length >= 5){
			if(args[0].equalsIgnoreCase("trivia")){
				if(args[1].equalsIgnoreCase("startnew")){
					//			/cg trivia startnew question1 question2 question3 question4 question5 etc... answer [Answer] reward [Amount]
                    int i = 0;
                    // The round must be reset first because setQuestion and setAnswer append to
                    // the text already stored.
                    trivia.resetGame();
                    int currentarg = 0;
                    try{
                        // Words from index 2 up to the word answer form the question, words after
                        // it up to the word reward form the answer, and the word after reward is
                        // parsed as the reward. For example, /cg trivia startnew What is 2+2
                        // answer four reward 50 gives the question What is 2+2, the answer four
                        // and the reward 50.
                        query: for(int x = 2;  args.length > x; x++){
                                if(!args[x].equalsIgnoreCase("answer")){
                                        trivia.setQuestion(args[x]);                                        
                                }
                                else{
                                        currentarg = x;
                                        for(int as = currentarg + 1; args.length > as; as++){
                                                if(args[as].equalsIgnoreCase("reward")){
                                                        i = Integer.parseInt(args[as + 1]);
                                                        trivia.setReward(i);
                                                        break query;
                                                }
                                                else{
                                                        trivia.setAnswer(args[as]);
                                                }
                                        }
                                        // Reached when no reward word follows the answer, which
                                        // leaves the reward at 0.
                                        break query;
                                }
                        }
                        // If no answer word appears, the round is still broadcast, with an empty
                        // answer.
                        trivia.broadcastMessages();
                    }catch(NumberFormatException e){
                        player.sendMessage(ChatColor.RED + "Reward Must be A Number Cash amount.");
                    }
				}
			}
		}
				}
		else{
			return false;
			}
	}
		}
		
		
		
		
		return false;
	}
	
	/**
	 * Replaces every space-separated word that equals lookfor, ignoring case, and joins the words
	 * again with single spaces; for example, a %player b with Bob gives a Bob b. A placeholder
	 * joined to other characters, such as [%number], is not replaced, and a placeholder in first
	 * place gives a result starting with a space.
	 */
	public static String insertFrom(String message, String lookfor, String replaceWith){
		String[] args = message.split(" ");
		String newString = "";
		for (String s: args){
			if(s.equalsIgnoreCase(lookfor)){
				newString = newString + " " + replaceWith;
			}
			else{
				if(newString != ""){
					newString = newString + " " +s;
				}
				else{
					newString = newString + s;
					continue;
				}
			}
		}
		return newString;
		
	}
	/**
	 * Puts the configured Main prefix and gray colour before the message and sends it to every
	 * online player.
	 */
	public static void broadcast(String message){
		Bukkit.broadcastMessage(ChatGames.Main + ChatColor.GRAY + message);
	}
	
}
