/*
 * Keeps the player's gold, scores and level seed in a private Config and publishes changes to
 * Subject observers. Each mutator changes config, copies it into tmp and notifies with tmp, so
 * observers and getConfig callers get one reused snapshot object that the next change overwrites.
 * Seed changes do not notify.
 */
package com.garbemex.game;

import com.garbemex.game.entity.Coin;
import com.garbemex.game.util.Subject;

import java.util.Calendar;
import java.util.Random;

public class SimulationConfig extends Subject<SimulationConfig.Config> {
    
    /**
     * The authoritative values; tmp is the snapshot handed out.
     */
    private final Config config = new Config();
    private final Config tmp = new Config();
    private final Random rng = new Random();
    
    public static final int INTERROGATOR_BONUS = 500;
    
    public static class Config {
    	public int playerGold;
    	public int playerScore;
    	public int playerPrevScore;
    	public int playerTopScore;
        public boolean navigatorCollected;
        public long seed;
    	
    	{
    		playerGold 			= 0;
    		playerScore 		= 0;
    		playerPrevScore 	= 0;
    		playerTopScore 		= 0;
            navigatorCollected  = false;
    		// Defaults to the current epoch millis.
    		seed = Calendar.getInstance().getTime().getTime();
    	}
    }
    
    /**
     * Returns the shared tmp, so callers must read it before the next change rewrites it.
     */
    public Config getConfig() {
        copy();
        return tmp;
    }
    
    public long getSeed() { return config.seed; }
    
    public void setSeed(long s) {
        // No notification is sent here.
        config.seed = s;
    }
    
    private void notifyWithCopy() {
    	copy();
    	notify(tmp);
    }
    
    private void copy() {
    	tmp.playerGold = config.playerGold;
    	tmp.playerScore = config.playerScore;
    	tmp.playerPrevScore = config.playerPrevScore;
    	tmp.playerTopScore = config.playerTopScore;
        tmp.navigatorCollected = config.navigatorCollected;
        tmp.seed = config.seed;
    }
    
    public int getPlayerGold() { return config.playerGold; }
    
    public void subtractGold(int amount) {
        // Without enough gold nothing changes and no one is notified; buyShip below subtracts
        // without this check.
        if (config.playerGold >= amount) {
            config.playerGold -= amount;
            notifyWithCopy();
        }
    }
    public int getPlayerScore() { return config.playerScore; }
    
    public void buyShip(int cost) {
    	config.playerGold -= cost;
    	notifyWithCopy();
    }
    
    public int getPlayerPrevScore() { return config.playerPrevScore; }
    
    public void addToPlayerScore(int amount) {
    	config.playerScore += amount;
    	// In demo mode the score still changes but the top score does not.
    	if (!PilotGame.getDemoMode()) {
    		if (config.playerTopScore < config.playerScore) {
    			config.playerTopScore = config.playerScore;
    		}
    	}
    	notifyWithCopy();
    }
    
    public void resetPlayerScore() {
    	// Keeps the finished run's score as the previous score.
    	config.playerPrevScore = config.playerScore;
    	config.playerScore = 0;
    	notifyWithCopy();
    }
    
    public void load(int topScore, int gold) {
    	config.playerTopScore = topScore;
    	config.playerGold = gold;
    	notifyWithCopy();
    }
    
    public int addCoinToPlayerGold(Coin.CoinSize size) {
        int amount = 0;
    	// In demo mode no gold is added, nothing is notified, and 0 is returned.
    	if (!PilotGame.getDemoMode()) {            
            switch (size) {
            case MEDIUM:
                amount = 10;
                break;
            case LARGE:
                amount = 25;
                break;
            case SMALL:
            default:
                amount = 1;
                break;  
            }
            
            if (PilotGame.hasUnlockedInterrogator()) { 
                // For example a LARGE coin gives 25, or 50 once the interrogator is unlocked.
                amount *= 2; 
            }
            
        	config.playerGold += amount;
        	notifyWithCopy();
    	}
        
        return amount;
    }
    
    public void awardCoinsForInterrogatorPurchase() {
        config.playerGold += INTERROGATOR_BONUS;
        notifyWithCopy();        
    }
    
    public void resetCoins() {
    	config.playerGold = 0;
    	notifyWithCopy();
    }
    
    public void rewardForAdView() {
    	final boolean rewarded = PilotGame.hasUnlockedInterrogator();
		// Ad rewards give 100 with the interrogator unlocked, 50 without.
		config.playerGold += rewarded ? 100 : 50;
		notifyWithCopy();
    }
    
    public void reset() {
        // Picks a new random seed without notifying observers.
        config.seed = rng.nextLong();
    }

}
