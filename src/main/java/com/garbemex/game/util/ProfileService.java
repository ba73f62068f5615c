package com.garbemex.game.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.garbemex.game.PilotGame;
import com.garbemex.game.SimulationConfig;

/**
 * Persisted player data
 */
public class ProfileService implements Subject.Observer<SimulationConfig.Config> {

    private static final String PROFILE_DATA_FILE = "data/profile.json";

    private Profile profile;

    /**
     * Load and return the profile data from the data file or create and return a new profile.
     * @return the profile data
     */
    public Profile retrieveProfile() {
        if (profile != null) {
            return profile;
        }

        // Local storage is used so the file is writable.
        FileHandle profileDataFile = Gdx.files.local(PROFILE_DATA_FILE);
        Gdx.app.log(PilotGame.LOG, "Retrieving profile from: " + profileDataFile.path());

        Json json = new Json();
        if (profileDataFile.exists()) {
            try {
                String profileAsText = profileDataFile.readString().trim();
                // Text made only of base64 characters is decoded first. Plain JSON always contains
                // braces or quotes, so it never matches.
                if (profileAsText.matches("^[A-Za-z0-9/+=]+$")) {
                    Gdx.app.log(PilotGame.LOG, "Persisted profile is base64 encoded");
                    profileAsText = Base64Coder.decodeString(profileAsText);
                }
                profile = json.fromJson(Profile.class, profileAsText);
            } catch (Exception e) {

                Gdx.app.error(PilotGame.LOG, "Unable to parse existing profile data file", e);
                createNewProfile();
            }
        }
        else {
            Gdx.app.log(PilotGame.LOG, "ProfileManager: New profile created on first run.");
            createNewProfile();
        }

        // Covers a file whose content parsed to null, and a profile of another version, such as
        // one that resetProfile marked.
        if (profile == null || profile.version != Profile.VERSION) {
            Gdx.app.log(PilotGame.LOG, "ProfileManager: Old profile detected creating a new one.");
            createNewProfile();
        }

        return profile;
    }


    /**
     * Writes the new profile straight away, so a later run finds a file.
     */
    private Profile createNewProfile() {
        profile = new Profile();
        profile.version = Profile.VERSION;
        persist(profile);
        return profile;
    }

    protected void persist(Profile profile) {
        FileHandle profileDataFile = Gdx.files.local(PROFILE_DATA_FILE);
        Gdx.app.log(PilotGame.LOG, "Persisting profile in: " + profileDataFile.path());
        Json json = new Json();
        String profileAsText = json.toJson(profile);
        // false overwrites the whole file. The output is plain JSON, not base64.
        profileDataFile.writeString(profileAsText, false);
    }

    public void persist() {
        if (profile!=null) {
            persist(profile);
        }
    }

    // Store the player's gold and top score from the simulation config
    @Override
    public void onNotify(SimulationConfig.Config t) {
        // Throws if retrieveProfile has not run yet, since profile is still null.
        profile.setGold(t.playerGold);
        profile.setTopScore(t.playerTopScore);
    }

    public Profile getProfile() {
        return profile;
    }
}
