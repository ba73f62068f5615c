/*
 * Holds one player's saved state and converts it to and from JSON under one-letter keys. That
 * state covers gold, top score, ad tick count, per-ship tallies, sound and help settings, the
 * tutorial flag, the selected player and the PirateTime singleton. write and read must agree on
 * those keys; read fetches each value by key, so field order in the file does not matter.
 * saveShips merges the current ship list into the tallies before they are written.
 */
package com.garbemex.game.util;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.garbemex.game.PirateTime;
import com.garbemex.game.ShipConfig;

/**
 * Persisted information about a profile.
 */
public class Profile implements Json.Serializable {

    /**
     * Current format number. read copies the saved v value into version, so a loaded profile can
     * be compared against this constant.
     */
    public static final int VERSION = 20;

    /**
     * Starting adTicks for a profile whose ad tick count was never saved.
     */
    public static long NEW_PROFILE_ADTICKS = 99999999;

    public int version = 0;
    // player's currency
    private int gold = 0;
    // Score earned previously
    private int topScore = 0;
    private boolean pirateProdB = false;
    public Profile() {

        // Runs on every construction, including the no-arg instance Json creates before calling
        // read. The later restore from key r therefore always follows this call.
        PirateTime.inst().nuke();
    }

    @Override
    public void write(Json json) {
        json.writeValue("n", false);
        json.writeValue("v", version);
        json.writeValue("t", topScore);
        json.writeValue("g", gold);
        json.writeValue("i", adTicks);
        // Written with element type Tally, so each entry goes through Tally.write.
        json.writeValue("k", killTallies, Array.class, Tally.class);
        json.writeValue("p", savedPlayer);
        json.writeValue("s", soundEnabled);
        json.writeValue("h", helpEnabled);
        json.writeValue("c", tutorialComplete);
        json.writeValue("r", PirateTime.inst());
        json.writeValue("b", pirateProdB);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        version = json.readValue("v", Integer.class, jsonData);
        topScore = json.readValue("t", Integer.class, jsonData);
        gold = json.readValue("g", Integer.class, jsonData);
        killTallies = json.readValue("k", Array.class, Tally.class, jsonData);
        savedPlayer = json.readValue("p", Integer.class, jsonData);
        soundEnabled = json.readValue("s", Boolean.class, jsonData);
        try {
            // A missing or non-boolean h value ends in an exception here. The exception is
            // swallowed, so helpEnabled keeps its current value, which is true on a fresh
            // instance.
            helpEnabled = json.readValue("h", Boolean.class, jsonData);
        } catch (Exception ignored) {}
        adTicks = json.readValue("i", Long.class, jsonData);
        tutorialComplete = json.readValue("c", Boolean.class, jsonData);
        // Reads a separate PirateTime object and hands it to restore on the singleton rather than
        // replacing the singleton.
        PirateTime.inst().restore(json.readValue("r", PirateTime.class, jsonData));
        pirateProdB = json.readValue("b", Boolean.class, jsonData);
    }

    // Indicate if the player completed (was able to play) the tutorial
    private boolean tutorialComplete = false;

    public boolean getTutorialComplete() {
        return tutorialComplete;
    }

    public void setTutorialComplete() {
        tutorialComplete = true;
    }

    public void setTopScore(int n) {
        topScore = n;
    }

    public int getTopScore() {
        return topScore;
    }

    public void setGold(int n) {
        gold = n;

    }
    public int getGold() {
        return gold;
    }

    private Array<Tally> killTallies;
    public Array<Tally> getKillTallies() {
       return killTallies;
    }

    // Saved per-ship state: kill tally, purchase flag and unlock requirement
    public static class Tally implements Json.Serializable {
        private boolean purchased = false;
        private String required = "";
        private int id;
        private int tally;
        public Tally() {

        }
        public Tally(int i, int t, boolean purchased, String s) {
            this.id = i;
            this.tally = t;
            this.required = s;
        }
        public int getId() {
            return this.id;
        }
        public int getTally() {
            return this.tally;
        }
        public boolean getPurchased() {
            return this.purchased;
        }
        public String getRequired() {
            return this.required;
        }

        @Override
        public void read(Json json, JsonValue jsonData) {
            this.id = json.readValue("i", Integer.class, jsonData);
            this.tally = json.readValue("t", Integer.class, jsonData);
            this.purchased = json.readValue("p", Boolean.class, jsonData);
            this.required = json.readValue("s", String.class, jsonData);
        }

        @Override
        public void write(Json json) {
            json.writeValue("i", this.id);
            json.writeValue("t", this.tally);
            json.writeValue("p", this.purchased);
            // An empty requirement omits key s. read gives null for a missing key, so after a
            // round trip this field can be null rather than empty.
            if (this.required != null && !this.required.equals(""))
                json.writeValue("s", this.required);
        }
    }

    private long adTicks = NEW_PROFILE_ADTICKS;
    public void saveAdTicks(long ticks) {
        adTicks = ticks;

    }
    public long getAdTicks() {
        return adTicks;
    }

    public boolean hasPirateProdB() {
        return pirateProdB;
    }

    public void setPirateProdB() {
        pirateProdB = true;
    }

    /**
     * Matches tallies to ships by id. A matched tally takes the ship's purchased flag and
     * requirement but keeps its kill count, an unmatched ship gets a new tally of 0, and tallies
     * of ships not in the list stay untouched. Example: tallies for ids 1 and 2 with ships 2 and 3
     * leave 1 as it is, update 2 and append 3.
     */
    public void saveShips(Array<ShipConfig> ships) {
        // On the first save the list is built from the ships. The loop below then finds each new
        // entry and copies purchased onto it.
        if (killTallies == null) {
            killTallies = new Array<Tally>();
            for (int i=0; i<ships.size; i++) {
                ShipConfig sc = ships.get(i);
                killTallies.add(new Tally(sc.getId(), 0, sc.getPurchased(), sc.getRequiredToSave()));
            }
        }
        for(int i=0; i<ships.size; i++) {
            boolean found = false;
            for (int j=0; j<killTallies.size; j++) {
                if (killTallies.get(j).id == ships.get(i).getId()) {
                    killTallies.get(j).purchased = ships.get(i).getPurchased();
                    killTallies.get(j).required = ships.get(i).getRequiredToSave();
                    found = true;
                    break;
                }
            }
            if (found==false)
                killTallies.add(new Tally(ships.get(i).getId(), 0, ships.get(i).getPurchased(), ships.get(i).getRequiredToSave()));
        }

    }

    private boolean soundEnabled = true;
    public void setSound(boolean enabled) {
        soundEnabled = enabled;
    }
    public boolean getSound() {
        return  soundEnabled;
    }

    private boolean helpEnabled = true;
    public void setHelp(boolean enabled) {
        helpEnabled = enabled;
    }
    public boolean getHelp() {
        return  helpEnabled;
    }

    private int savedPlayer = 0;
    public int getSavedPlayer() {
        return this.savedPlayer;
    }
    public void setSavedPlayer(int sp) {
        this.savedPlayer = sp;
    }
}
