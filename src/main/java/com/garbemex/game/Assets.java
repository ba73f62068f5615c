/*
 * Keeps one shared libGDX AssetManager that also owns the game's sound effects. Texture atlases
 * named by the Pack enum go through the manager's loading queue, while sounds named by Sounds are
 * created at once and kept in a map keyed by that enum. getLoadingAssets blocks until the loading
 * atlas is ready, but loadGameAssets only queues the other atlases, so the manager must finish
 * loading before get(Pack) is called for them. dispose frees both the atlases and the stored
 * sounds, then clears the shared instance so the next inst() call builds a fresh manager.
 */
package com.garbemex.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.Hashtable;

public class Assets extends AssetManager {
    /**
     * Created lazily by inst() and reset to null by dispose.
     */
    private static Assets instance;
    /**
     * Filled by loadSound; these Sound objects are not tracked by the AssetManager, so dispose
     * must free them here.
     */
    private Hashtable<Sounds, Sound> sounds = new Hashtable<>();

    /**
     * Private so that instances come only from inst().
     */
    private Assets() {
    }

    public static Assets inst() {
        if (instance == null) {
            instance = new Assets();
            Gdx.app.log(PilotGame.LOG, "Assets: instance was created.");
        }
        return instance;
    }

    @Override
    public synchronized void dispose() {
        super.dispose();
        for (Sound sound : sounds.values()) {
            sound.dispose();
        }
        // Clearing the field makes a later inst() create a new manager instead of returning this
        // disposed one.
        instance = null;
        Gdx.app.log(PilotGame.LOG, "Assets: instance disposed.");
    }

    /**
     * Queues the loading atlas and blocks in finishLoading until it, plus anything already queued,
     * is loaded, so it can be drawn right away.
     */
    public TextureAtlas getLoadingAssets() {
        inst().load(Pack.LOADING);
        inst().finishLoading();
        return inst().get(Pack.LOADING);
    }

    public enum Pack {
        LOADING("loading.pack"),
        INTERFACE("interface.pack"),
        HANGER("hanger.pack"),
        EFFECTS("effects.pack"),
        MISSILE_SMALL("missile.pack"),
        COLLECTABLES("collectables.pack"),
        CLOUDS("clouds.pack"),
        DEFAULT("default.pack"),
        FOREVER("forever.pack"),
        FOKKER("fokker.pack"),
        FOKKERII("fokkerII.pack"),
        WARHAWK("warhawk.pack"),
        WARHAWKII("warhawkII.pack"),
        HUGHES("hughes.pack"),
        HUGHESII("hughesII.pack"),
        VALKYRIE("valkyrie.pack"),
        VALKYRIEII("valkyrieII.pack"),
        UFO("ufo.pack"),
        SAUCER("saucer.pack"),
        MISSILE("missile_ship.pack"),
        PIRATE("pirate.pack"),
        NEMESIS("nemesis.pack"),
        INTERROGATOR("interrogator.pack"),
        INTERROGATOR_IAP("interrogator_iap.pack"),
        BOSS("boss.pack");

        private final String string;

        Pack(String fileName) {
            string = fileName;
        }

        /**
         * The asset key is the file name under packs/, for example LOADING gives
         * "packs/loading.pack"; load and get both use this string, so they match.
         */
        @Override
        public String toString() {
            return "packs/" + string;
        }
    }

    /**
     * The Pack's string form is the key that get(Pack) later looks up.
     */
    private void load(Pack pack) {
        inst().load(pack.toString(), TextureAtlas.class);
    }

    public TextureAtlas get(Pack pack) {
        return inst().get(pack.toString(), TextureAtlas.class);
    }

    public enum Sounds {
        EXPLOSION("low/Explosion.wav"),
        LASER_SHOOT("low/LaserShoot.wav"),
        PICKUP_COIN("low/PickupCoin.wav"),
        HIT("low/Hit.wav"),
        POWER_UP("low/Powerup.wav"),
        POWER_DOWN("low/Powerdown.wav"),
        BOSS_ARRIVE("low/BossArrive.wav");

        private final String string;

        Sounds(String file) {
            string = file;
        }

        /**
         * Gives the internal file path, for example EXPLOSION becomes "sounds/low/Explosion.wav".
         */
        @Override
        public String toString() {
            return "sounds/" + string;
        }
    }

    /**
     * Stops all playing instances of each of the seven sounds stored by loadGameAssets.
     */
    public void killAllSounds() {
        sounds.get(Sounds.EXPLOSION).stop();
        sounds.get(Sounds.LASER_SHOOT).stop();
        sounds.get(Sounds.PICKUP_COIN).stop();
        sounds.get(Sounds.HIT).stop();
        sounds.get(Sounds.POWER_UP).stop();
        sounds.get(Sounds.POWER_DOWN).stop();
        sounds.get(Sounds.BOSS_ARRIVE).stop();
    }

    /**
     * Plays only when PilotGame.getSound() returns true; otherwise the call does nothing.
     */
    public void playSound(Sounds sound) {
        if (PilotGame.getSound()) sounds.get(sound).play();
    }

    /**
     * Sounds are created here synchronously, while the atlases are only queued; they become
     * available through get(Pack) after the manager's update or finishLoading has completed.
     */
    public void loadGameAssets() {
        // get sound assets
        loadSound(Sounds.EXPLOSION);
        loadSound(Sounds.LASER_SHOOT);
        loadSound(Sounds.PICKUP_COIN);
        loadSound(Sounds.HIT);
        loadSound(Sounds.POWER_UP);
        loadSound(Sounds.POWER_DOWN);
        loadSound(Sounds.BOSS_ARRIVE);

        inst().load(Pack.EFFECTS);

        // get atlas ship & interface textures
        inst().load(Pack.MISSILE_SMALL);
        inst().load(Pack.COLLECTABLES);

        inst().load(Pack.INTERFACE);
        inst().load(Pack.HANGER);
        inst().load(Pack.CLOUDS);

        inst().load(Pack.DEFAULT);
        inst().load(Pack.FOREVER);
        inst().load(Pack.FOKKER);
        inst().load(Pack.FOKKERII);
        inst().load(Pack.WARHAWK);
        inst().load(Pack.WARHAWKII);
        inst().load(Pack.HUGHES);
        inst().load(Pack.HUGHESII);
        inst().load(Pack.VALKYRIE);
        inst().load(Pack.VALKYRIEII);
        inst().load(Pack.UFO);
        inst().load(Pack.SAUCER);
        inst().load(Pack.MISSILE);
        inst().load(Pack.PIRATE);
        inst().load(Pack.NEMESIS);
        inst().load(Pack.INTERROGATOR);
        inst().load(Pack.INTERROGATOR_IAP);
        inst().load(Pack.BOSS);
    }

    private void loadSound(Sounds sound) {
        sounds.put(sound, Gdx.audio.newSound(Gdx.files.internal(sound.toString())));
    }
}
