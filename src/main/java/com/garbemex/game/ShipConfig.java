/*
 * Holds one ship's fixed data (title, region, stage, scale, SKU, rarity, pack) together with the
 * mutable flags for notification, purchase and recent unlock. The constructors pass everything to
 * init, which also picks the coin cost from the pack. Whether the ship is unlocked depends on its
 * pack: purchase for most packs, a matching string for NEMESIS, and always for FOREVER.
 */
package com.garbemex.game;

import com.garbemex.game.Assets.Pack;

public class ShipConfig {
    
    public enum Rarity { 
        COMMON,
        RARE,
        UNIQUE,
        NONE
    }
    
    private String region;
    private float scale;
    /**
     * For NEMESIS ships, required is compared with notRequired to decide the unlock; it is saved
     * and restored through getRequiredToSave and setRequiredToSave.
     */
    private String title,required;
    private int id,stage;
    private Pack pack;
    private boolean notified = false;
    private boolean purchased = false;
    private String SKU, price;
    private Rarity rarity;
    private int cost;
    private boolean recentlyUnlocked = false;
    
    public ShipConfig(String sku, String title, String region, int stage, Pack pack, 
            int id, float scale, Rarity rarity, String unlocker) {
        init(sku, title, region, stage, pack, id, scale, rarity, unlocker);
    }
    
    public ShipConfig(String sku, String title, String region, int stage, Pack pack, 
            int id, float scale, Rarity rarity) {
        // With an empty unlocker, a NEMESIS ship is unlocked while required still holds its
        // initial "".
        init(sku, title, region, stage, pack, id, scale, rarity, "");
    }
    
    /**
     * Field initializers and the instance block run before the constructor body, so init's value
     * here is the one kept.
     */
    private String notRequired = "";
    
    public int getCost() { return cost; }
    
    {
        // Runs before the constructor body, so init overwrites stage; required stays "" until set.
        stage = 0;   
        required = "";
    }
    
    private void init(String sku, String title, String region, int stage, Pack pack, 
            int id, float scale, Rarity rarity, String unlocker) {
        this.title = title;
        this.region = region;
        this.stage = stage;
        this.id = id;
        this.pack = pack;
        this.scale = scale;
        this.SKU = sku;
        this.rarity = rarity;
        notRequired = unlocker;
        
        // Cost comes from the pack alone, for example WARHAWKII costs 350; any pack not listed
        // costs 1000.
        switch (pack) {
        case FOKKER:
            cost = 200;
            break;
        case FOKKERII:
            cost = 300;
            break;
        case WARHAWK:
            cost = 250;
            break;      
        case WARHAWKII:
            cost = 350;
            break;     
        case HUGHES:
            cost = 300;
            break;  
        case HUGHESII:
            cost = 400;
            break;    
        case VALKYRIE:
            cost = 350;
            break;
        case VALKYRIEII:
            cost = 450;
            break;         
        case UFO:
            cost = 400;
            break;       
        case SAUCER:
            cost = 500;
            break;      
        case PIRATE:
            cost = 600;
            break;
        default:
            cost = 1000;
            break;
        
        }
    }
    
    public String getRequiredToSave() { return required; }
    
    public void setRequiredToSave(String v) { required = v; }
    
    public String getRegion() { return region; }

    public float getScale() { return scale; }
    
    public String getTitle() { return title; }
    
    public void clearRecentlyUnlocked() { recentlyUnlocked = false; }
    
    public void setRecentlyUnlocked() { recentlyUnlocked = true; }
    
    public boolean getRecentlyUnlocked() { return recentlyUnlocked; }
    
    public int getId() { return id; }
    
    public Pack getPack() { return pack; }
    
    public int getStage() { return stage; }
    
    /**
     * FOREVER ships are always unlocked; INTERROGATOR and every other pack except NEMESIS need
     * purchased to be set.
     */
    public boolean isUnlocked() { 
        boolean unlocked = true;
        if (pack == Pack.NEMESIS) {
            unlocked = notRequired.equals(required);
        } else if (pack == Pack.INTERROGATOR) {
            unlocked = purchased;
        } else if (pack != Pack.FOREVER) {
            unlocked = purchased;
        }
        return unlocked; 
    }      
    
    public boolean getNotified() { return notified; }
    
    public void setNotified(boolean b) { notified = b; }
    
    public void setPurchased() { purchased = true; }
    
    public boolean getPurchased() { return purchased; }
    
    public String getSKU() { return SKU; }
    
    public void setPrice(String price) { this.price = price; }
    
    public String getPrice() { return price; }
    
    public Rarity getRarity() { return rarity; }
    
    public void unlock() {
        // Only affects NEMESIS ships; other packs unlock through setPurchased.
        if (pack == Pack.NEMESIS) {
            required = notRequired;
        }
    }


}
