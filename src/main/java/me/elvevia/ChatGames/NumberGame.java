/*
 * Represents one number round. The constructor builds a random digit string as the answer and adds
 * the game to the shared list in ChatGames. ChatListener finds the game there when a chat message
 * contains the answer and removes it once it is won.
 */
package me.elvevia.ChatGames;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;

public class NumberGame {
	private String answer = "";
	private int reward = 0;
	private boolean isRepeating = false;
	private boolean isRepeatOn = false;
	
	public NumberGame(int numbers){
		this.setReward(0);
		List<Integer> ints = new ArrayList<Integer>();
		Random r = new Random();
		// Each pass adds one digit from 0 to 9, so 3 could give 4, 0, 7 and the answer 407; a
		// count of zero or less leaves the answer empty.
		for(int counter = numbers; counter > 0; counter--){
			int rand = r.nextInt(10);
			ints.add(rand);
		}
		for(Integer i: ints){
			// get the answer
			answer = answer + i;
		}
		ChatGames.getNumberGamesList().add(this);
	}
	public void remove(){
		if(ChatGames.getNumberGamesList().contains(this)){
			ChatGames.getNumberGamesList().remove(this);
		}
	}
	/**
	 * Only the number line gets the prefix through ChatGames.broadcast; the reward and informative
	 * lines are sent without it.
	 */
	public void broadcastMessages(){
		String totalString = ChatGames.insertFrom(ChatGames.numberBroadcast, "%number", this.answer);
		ChatGames.broadcast(totalString);
		String newRewardString = ChatGames.insertFrom(ChatGames.rewardBroadcast, "%reward", ""+this.getReward());
		Bukkit.broadcastMessage(newRewardString);
		Bukkit.broadcastMessage(ChatGames.informativeBroadcast);
	}
	public NumberGame(int number, int reward){
		this.setReward(reward);
		List<Integer> ints = new ArrayList<Integer>();
		Random r = new Random();
		for(int counter = number; counter > 0; counter--){
			int rand = r.nextInt(10);
			ints.add(rand);
		}
		for(Integer i: ints){
			// get the answer
			answer = answer + i;
		}
		ChatGames.getNumberGamesList().add(this);
		
		
	}
	public String getAnswer() {
		return answer;
	}
	public boolean isRepeating() {
		return isRepeating;
	}
	public void setRepeating(boolean isRepeating) {
		this.isRepeating = isRepeating;
	}
	public boolean isRepeatOn() {
		return isRepeatOn;
	}
	public void setRepeatOn(boolean isRepeatOn) {
		this.isRepeatOn = isRepeatOn;
	}
	public int getReward() {
		return reward;
	}
	public void setReward(int reward) {
		this.reward = reward;
	}

}
