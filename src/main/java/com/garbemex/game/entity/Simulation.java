/*
 * Runs the game world as a scene2d actor and reports player events to a PlayerActionListener. Each
 * update ticks timers and difficulty, advances every entity group, then resolves pickups, body
 * collisions and projectile hits, in that order. Stage, kill count, pirate kills and alien bonus
 * points are shared between the hit handlers and decide when bosses, targets and new stages
 * appear. init must run after the actor is on a Stage with an orthographic camera, and
 * onCameraUpdated and scrollPlayer keep entities wrapped around the camera and the world
 * coordinates bounded. Ships report shots through the IProjectileHandler callbacks, which add
 * bullets and missiles to the groups.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garbemex.game.Assets;
import com.garbemex.game.PilotGame;
import com.garbemex.game.PirateTime;
import com.garbemex.game.ShipConfig;
import com.garbemex.game.render.PropRenderer;
import com.garbemex.game.render.ShipRenderer;
import com.garbemex.game.util.CameraShake;
import com.garbemex.game.util.PlayerInput;

import java.util.Random;

/**
 * Ships and other entities call back into this class through IProjectileHandler when they fire.
 */
public class Simulation extends Actor implements IProjectileHandler
{
    private ShapeRenderer shapeDebugger;
    /**
     * Counts update calls since init. It spaces out laser sounds and keeps AI bullets from firing
     * during the first 1000 ticks.
     */
    private long ticks;

    /**
     * Camera-sized rectangle created lazily by getView. Its x and y are moved to the camera's
     * bottom-left corner before each on-screen test.
     */
    private Rectangle view;
    /**
     * Origin of the box that scrollPlayer keeps the player inside, and the player's spawn point in
     * init.
     */
    private final float PLAYER_START_X = 3000.0f;
    private final float PLAYER_START_Y = 3000.0f;

    private final PropRenderer propRenderer = new PropRenderer();
    /**
     * Reseeded from the saved config seed on every init, so spawning and drops draw from a fresh
     * sequence each run.
     */
    protected final Random rng = new Random();

    /**
     * Callbacks to the HUD or game screen. They are invoked synchronously from update and the
     * collision checks, so implementations run inside the simulation tick.
     */
    public interface PlayerActionListener
    {
        void onPlayerDamaged();

        void onShieldRemoved();

        void onPlayerDead();

        void onTutorialUpgradesCollected();

        void onTutorialTargetDestroyed();

        void onTutorialCoinsCollected();

        void hideCompass();

        void updateCompassAngle(float angleToTarget, Upgrade.Type targetType, final boolean red);

        void onPlayerKilledEnemy();

        void onBossSpawned();

        void onPlayerDamagedBoss(float newBossHealth);

        void onPlayerKilledBoss();

        void onWatchCollected();

        void onNukeCollected();

        void onMagnetCollected();

        void onMissileCollected();

        void updatePirateKills(final int pirateKills);
    }

    /**
     * A target kill scores these points. Reaching REQUIRED_KILLS kills asks for a boss, and init
     * restores REQUIRED_KILLS from STARTING_REQUIRED_KILLS.
     */
    private int POINTS_FOR_KILLING_TARGET = 50;
    private int STARTING_REQUIRED_KILLS = 10;
    private int REQUIRED_KILLS = STARTING_REQUIRED_KILLS;
    private int kills = 0;

    // Whats the difficulty?
    private int stage = 1;

    /**
     * Visible world size (camera viewport times zoom), computed once in init while width is still
     * 0. width2 and height2 are the halves, used to find the camera's bottom-left from its centre.
     */
    private float width = 0, height = 0;
    private float width2 = 0, height2 = 0;
    private boolean pirateMode = false;
    private int pirateKills = 0;
    /**
     * Kills of stage-5 ships are counted here. Every third one pays out the alienPoints bonus.
     */
    private int alienKillCounter = 0;
    private int alienPoints = 20;

    /**
     * Steps the bonus 20, 25, 30, 40, 50. There is no case for 50, so it stays there until
     * resetAlienPoints.
     */
    private void increaseAlienPoints()
    {
        switch(alienPoints)
        {
            case 20: alienPoints = 25; break;
            case 25: alienPoints = 30; break;
            case 30: alienPoints = 40; break;
            case 40: alienPoints = 50; break;
        }
    }

    private void resetAlienPoints()
    {
        alienPoints = 20;
    }

    /**
     * Reused for spawn offsets so that no vector is allocated per drop.
     */
    private final Vector3 scratchVector = new Vector3();

    /**
     * Tick on which a laser sound last played. Many bullets fired in the same tick play the sound
     * only once.
     */
    long lastBullet = -1;

    /**
     * init sets this to 2, or to 0 while the tutorial is unfinished outside demo mode. MAX_SHIPS
     * caps how far updateDifficulty can raise the enemy limit.
     */
    private int STARTING_ENEMIES = 2;
    private final int MAX_SHIPS = 18;

    /**
     * Ticks since the enemy limit last rose. At TICKS_UNTIL_INCREASE (700) the limit grows by one.
     */
    private int diffTicks = 0;
    private final int TICKS_UNTIL_INCREASE = 700;

    /**
     * Counts a kill, adds score only while the player is alive, and asks for a boss once kills
     * reach REQUIRED_KILLS. spawnBoss ignores repeat requests while a boss exists. For stage-5
     * ships, every third kill raises and awards the bonus: with alienPoints at 20, the third kill
     * sets it to 25 and adds 25 points.
     */
    private void addToKills(AiShip ship, int score)
    {
        kills++;

        if(!player.isDead())
        {
            PilotGame.config.addToPlayerScore(score);
        }

        if(kills >= REQUIRED_KILLS)
        {
            spawnBoss();
        }

        if(ship.getStage() == 5)
        {
            alienKillCounter++;
            if(alienKillCounter >= 3)
            {
                alienKillCounter = 0;
                increaseAlienPoints();

                if(!player.isDead())
                {
                    PilotGame.config.addToPlayerScore(alienPoints);
                }
                Effects.inst().showPts(ship.getPosition().x, ship.getPosition().y, alienPoints);
            }
        }
    }

    // Entities
    private final ShipRenderer shipRenderer = new ShipRenderer();

    /**
     * The player ship is constructed with this simulation and the shared ship renderer.
     */
    protected final Ship player = new Ship(this, shipRenderer);

    /**
     * Three parallax layers. draw paints BOTTOM and MIDDLE under the entities and TOP over
     * everything.
     */
    private final GroupProp sky1 = new GroupProp(player, GroupProp.Layer.BOTTOM, propRenderer);
    private final GroupProp sky2 = new GroupProp(player, GroupProp.Layer.MIDDLE, propRenderer);
    private final GroupProp sky3 = new GroupProp(player, GroupProp.Layer.TOP, propRenderer);

    private final GroupEnemy enemies = new GroupEnemy(player, shipRenderer);

    /**
     * Player and AI projectiles live in separate groups, so each side's shots are only tested
     * against the other side.
     */
    private final GroupBullet bullets = new GroupBullet();
    private final GroupBullet aiBullets = new GroupBullet();
    private final GroupMissile aiMissiles = new GroupMissile();
    private final GroupMissile missiles = new GroupMissile();
    protected final GroupCoin coins = new GroupCoin(player);
    private final GroupBoss bosses = new GroupBoss(player);
    private final GroupWaypoint waypoints = new GroupWaypoint();
    /**
     * upgrades holds shield and gun drops from kills. cargoBayUpgrades holds the watch, magnet,
     * nuke and missile items placed near the player.
     */
    protected final GroupUpgrade upgrades = new GroupUpgrade(player, true);
    private final GroupUpgrade cargoBayUpgrades = new GroupUpgrade(player, false);

    /**
     * The single target ship, which may be a pirate. Its death drops coins and can change the
     * stage.
     */
    protected final GroupTarget target = new GroupTarget(player, shipRenderer);

    protected PlayerActionListener playerActionListener;

    public Simulation(PlayerActionListener playerActionListener)
    {
        this.playerActionListener = playerActionListener;
    }

    /**
     * Resolves hits in a fixed order: player bullets and missiles against enemies, the target and
     * bosses, then player bullets against AI missiles, then AI shots against the player. Loops run
     * backwards where the current element may be removed, so a removal does not shift indices
     * still to be visited.
     */
    private void checkProjectiles()
    {
        Bullet bullet;
        Missile missile;
        int len = bullets.size(), i = len, j;
        AiShip enemy;
        boolean removeBullet;

        // Own Bullets to Enemy Ships
        while(--i >= 0)
        {
            bullet = bullets.get(i);
            removeBullet = false;
            for(j = 0; j < enemies.size(); j++)
            {
                enemy = enemies.get(j);
                if(enemy.isDead())
                    continue;

                if(enemy.checkCollides(bullet.bounds))
                {
                    enemy.applyDamage(1);

                    if(enemy.isDead())
                    {
                        spawnCoinOrUpgrade(enemy.getPosition().x, enemy.getPosition().y);
                        spawnCargoBayItem();

                        Effects.inst().explode(enemy.getPosition().x, enemy.getPosition().y);
                        // From stage 5 on, each enemy scores 5. Before that it scores its own
                        // stage number, for example 3 for a stage-3 ship.
                        addToKills(enemy, (stage >= 5 ? 5 : enemy.getStage()));
                        playerActionListener.onPlayerKilledEnemy();
                    }
                    else
                    {
                        Effects.inst().explodeVSmall(bullet.getPosition().x, bullet.getPosition().y);
                        Assets.inst().playSound(Assets.Sounds.HIT);
                    }
                    removeBullet = true;
                    break;
                }
            }


            // Killing the target with a bullet scores POINTS_FOR_KILLING_TARGET through
            // addToKills, calls the subclass hook, and drops coins depending on whether it was a
            // pirate.
            if(!target.isDead() && !removeBullet)
            {
                if(target.checkCollides(bullet.bounds))
                {
                    target.applyDamage(1);
                    if(target.isDead())
                    {
                        Effects.inst().explode(target.getPosition().x, target.getPosition().y);
                        PilotGame.notifyKill(target.getConfig());
                        addToKills(target.getTarget(), POINTS_FOR_KILLING_TARGET);
                        onTargetKilled();

                        if(!target.isPirate())
                        {
                            onTargetKilled(target.getTarget());
                        }
                        else
                        {
                            onPirateKilled(target.getTarget());
                        }

                        playerActionListener.onPlayerKilledEnemy();
                    }
                    else
                    {
                        Effects.inst().explodeVSmall(bullet.getPosition().x, bullet.getPosition().y);
                        Assets.inst().playSound(Assets.Sounds.HIT);
                    }
                    removeBullet = true;
                }
            }

            if(removeBullet)
            {
                bullets.remove(bullet);
            }
        }

        // Own Bullets to Boss
        len = bullets.size();
        i = len;

        Boss boss;
        while(--i >= 0)
        {
            bullet = bullets.get(i);

            for(j = 0; j < bosses.size(); j++)
            {
                boss = bosses.get(j);
                if(boss.checkCollides(bullet.bounds))
                {
                    boss.applyDamage(1);
                    playerActionListener.onPlayerDamagedBoss(boss.getHealth());
                    bullets.remove(bullet);

                    if(boss.isDead())
                    {
                        // A dead boss advances the stage on stage 1, or when kills since the last
                        // stage change reach REQUIRED_KILLS. Its points are then awarded in
                        // killBoss.
                        if(stage == 1 || kills >= REQUIRED_KILLS)
                        {
                            nextStage();
                        }
                        killBoss(boss, true);
                    }
                    else
                    {
                        Effects.inst().explodeVSmall(bullet.getPosition().x, bullet.getPosition().y);
                        Assets.inst().playSound(Assets.Sounds.HIT);
                    }
                    break;
                }
            }
        }

        // Own Missiles to Enemy Ships
        len = missiles.size();
        i = len;

        while(--i >= 0)
        {
            missile = missiles.get(i);
            removeBullet = false;
            for(j = 0; j < enemies.size(); j++)
            {
                enemy = enemies.get(j);
                if(enemy.isDead())
                    continue;

                if(enemy.checkCollides(missile.bounds))
                {
                    enemy.applyDamage(4);

                    if(enemy.isDead())
                    {
                        spawnCoinOrUpgrade(enemy.getPosition().x, enemy.getPosition().y);
                        spawnCargoBayItem();

                        Effects.inst().explode(enemy.getPosition().x, enemy.getPosition().y);
                        addToKills(enemy, (stage >= 5 ? 5 : enemy.getStage()));
                        playerActionListener.onPlayerKilledEnemy();
                    }
                    else
                    {
                        Effects.inst().explodeSmall(missile.getPosition().x, missile.getPosition().y);
                        Assets.inst().playSound(Assets.Sounds.HIT);
                    }
                    removeBullet = true;
                    break;
                }
            }


            // A missile that kills the target drops coins through onPirateKilled or
            // onTargetKilled.
            if(!target.isDead() && !removeBullet)
            {
                if(target.checkCollides(missile.bounds))
                {
                    target.applyDamage(4);
                    if(target.isDead())
                    {
                        Effects.inst().explode(target.getPosition().x, target.getPosition().y);
                        PilotGame.notifyKill(target.getConfig());

                        if(target.isPirate())
                        {
                            onPirateKilled(target.getTarget());
                        }
                        else
                        {
                            onTargetKilled(target.getTarget());
                        }

                        playerActionListener.onPlayerKilledEnemy();
                    }
                    else
                    {
                        Effects.inst().explodeSmall(missile.getPosition().x, missile.getPosition().y);
                        Assets.inst().playSound(Assets.Sounds.HIT);
                    }
                    removeBullet = true;
                }
            }

            if(removeBullet)
            {
                missiles.remove(missile);
            }
        }

        // Own Missiles to Boss
        len = missiles.size();
        i = len;

        Boss b;
        while(--i >= 0)
        {
            missile = missiles.get(i);

            for(j = 0; j < bosses.size(); j++)
            {
                b = bosses.get(j);
                if(b.checkCollides(missile.bounds))
                {
                    b.applyDamage(4);
                    playerActionListener.onPlayerDamagedBoss(b.getHealth());
                    missiles.remove(missile);

                    if(b.isDead())
                    {
                        if(stage == 1 || kills >= REQUIRED_KILLS)
                        {
                            nextStage();
                        }
                        killBoss(b, true);
                    }
                    else
                    {
                        Effects.inst().explodeSmall(missile.getPosition().x, missile.getPosition().y);
                        Assets.inst().playSound(Assets.Sounds.HIT);
                    }
                    break;
                }
            }
        }


        // Own Bullets to Enemy Missiles
        len = bullets.size();
        i = len;

        while(--i >= 0)
        {
            bullet = bullets.get(i);

            for(j = 0; j < aiMissiles.size(); j++)
            {
                missile = aiMissiles.get(j);
                if(missile.checkCollides(bullet.bounds))
                {
                    Effects.inst().explode(missile.getPosition().x, missile.getPosition().y);
                    aiMissiles.remove(missile);
                    Assets.inst().playSound(Assets.Sounds.EXPLOSION);
                    break;
                }
            }
        }

        // Enemy to player
        if(player.isDead() == false)
        {
            // In god mode nothing below can harm the player.
            if(PilotGame.GOD)
                return;

            // Enemy AI Bullets to Player
            if(player.isNuking())
            {
                len = aiBullets.size();
                i = len;
                while(--i >= 0)
                {
                    bullet = aiBullets.get(i);

                    if(bullet.checkCollides(player.getNukeCircle()))
                    {
                        Effects.inst().explodeSmall(bullet.getPosition().x, bullet.getPosition().y);
                        aiBullets.remove(bullet);
                    }
                }
            }

            len = aiBullets.size();
            // Enemy AI Bullets to Player
            for(i = 0; i < len; i++)
            {
                bullet = aiBullets.get(i);
                if(player.checkCollides(bullet.bounds))
                {
                    killPlayer();
                    aiBullets.remove(bullet);
                    break;
                }
            }

            // Enemy AI Missiles to Player
            if(player.isNuking())
            {
                len = aiMissiles.size();
                i = len;
                while(--i >= 0)
                {
                    missile = aiMissiles.get(i);

                    if(missile.checkCollides(player.getNukeCircle()))
                    {
                        Effects.inst().explodeSmall(missile.getPosition().x, missile.getPosition().y);
                        aiMissiles.remove(missile);
                    }
                }
            }

            len = aiMissiles.size();
            // Enemy AI Missiles to Player
            for(i = 0; i < len; i++)
            {
                missile = aiMissiles.get(i);
                if(player.checkCollides(missile.bounds))
                {
                    killPlayer();
                    aiMissiles.remove(missile);
                    break;
                }
            }
        }
    }

    /**
     * Does nothing here. Subclasses override it to react when a bullet kills the target.
     */
    protected void onTargetKilled()
    {

    }

    /**
     * Drops a small coin with odds of 1 in cProb (nextInt yields 1 once in cProb values), while
     * fewer than MAX_COINS_ON_SCREEN coins exist. Otherwise it may drop an upgrade instead.
     */
    protected void spawnCoinOrUpgrade(float x, float y)
    {
        int cProb;
        if(PilotGame.hasUnlockedInterrogator())
            cProb = PilotGame.INTERROGATOR_PROB_COIN;
        else
            cProb = PilotGame.PROB_COIN;

        if(coins.size() < PilotGame.MAX_COINS_ON_SCREEN && rng.nextInt(cProb) == 1)
        {
            coins.addCoin(x, y, Coin.CoinSize.SMALL);
        }
        else
        {
            // The view is re-centred on the camera here because this can run before
            // checkEntitiesOnScreen in the same frame.
            getView();

            this.view.x = getStage().getCamera().position.x - width2;
            this.view.y = getStage().getCamera().position.y - height2;

            // Only one upgrade drop exists at a time. An old drop that has left the screen is
            // cleared so that a new one can appear near the current fight.
            if(upgrades.size() > 0 && !upgrades.get(0).checkCollides(this.view))
            {
                upgrades.removeAll();
            }

            // Shield comes first, then guns once shielded. Nothing drops after maxedUpgrades.
            if(upgrades.size() == 0 && !player.maxedUpgrades())
            {
                if(player.hasShield())
                {
                    upgrades.addUpgrade(x, y, Upgrade.Type.GUN);
                }
                else
                {
                    upgrades.addUpgrade(x, y, Upgrade.Type.SHIELD);
                }
            }
        }
    }

    /**
     * Chooses the target configuration from the stage, then pirate mode, then a random pick. On
     * stage 7 nothing spawns unless the player owns the FOREVER pack and has unlocked every ship.
     */
    protected void spawnTarget(final float distance)
    {
        ShipConfig sc;
        if(stage == 6)
        {
            sc = PilotGame.getStage6Target();
        }
        else if(stage == 7)
        {
            if(PilotGame.getPlayerPack() != Assets.Pack.FOREVER || !PilotGame.hasUnlockedAllShips())
            {
                return;
            }
            sc = PilotGame.getStage7Target();
        }
        else if(pirateMode)
        {
            sc = PilotGame.getPirateTarget();
        }
        else
        {
            sc = PilotGame.getTarget(rng);
        }

        target.spawn(this, sc, distance);
    }

    /**
     * Runs only when no cargo item exists and the target is dead. One roll in six spawns a target
     * 25 units away; otherwise an item is placed 25 units from the player.
     */
    private void spawnCargoBayItem()
    {
        if(cargoBayUpgrades.size() == 0 && target.isDead())
        {
            float distance = 25.0f;

            if(rng.nextInt(6) == 0)
            {
                spawnTarget(distance);
            }
            else
            {
                // Each axis gets a magnitude of 1 to 9 with a random sign, so the direction is
                // never zero. For example, (3, -4) normalises to (0.6, -0.8) and scales to an
                // offset of (15, -20) from the player.
                scratchVector.set(((rng.nextInt(9) + 1) * (rng.nextBoolean() ? -1 : 1)), ((rng.nextInt(9) + 1)
                        * (rng.nextBoolean() ? 1 : -1)), 0);
                scratchVector.nor().scl(distance).add(player.getPosition());

                // Spawn near player.
                if(!pirateMode && PirateTime.inst().canSpawnWatch(rng))
                {
                    cargoBayUpgrades.addUpgrade(
                            scratchVector.x,
                            scratchVector.y, Upgrade.Type.WATCH);
                }
                else if(!player.hasMagnet())
                {
                    cargoBayUpgrades.addUpgrade(
                            scratchVector.x,
                            scratchVector.y, Upgrade.Type.MAGNET);
                }
                else if(!player.hasNuke())
                {
                    cargoBayUpgrades.addUpgrade(
                            scratchVector.x,
                            scratchVector.y, Upgrade.Type.NUKE);
                }
                else if(!player.hasMissile())
                {
                    cargoBayUpgrades.addUpgrade(
                            scratchVector.x,
                            scratchVector.y, Upgrade.Type.MISSILE);
                }
            }
        }
    }

    /**
     * A normal target always leaves a medium coin.
     */
    private void onTargetKilled(AiShip ship)
    {
        coins.addCoin(ship.getPosition().x, ship.getPosition().y, Coin.CoinSize.MEDIUM);
    }

    /**
     * The first three pirate kills leave large coins and later ones medium coins, because the
     * count is incremented only after the coin is chosen. A pirate kill on stage 5 jumps to stage
     * 7. Otherwise any kill that brings the count to 3 or more sets stage 6.
     */
    private void onPirateKilled(AiShip pirate)
    {
        if(pirateKills < 3)
        {
            coins.addCoin(pirate.getPosition().x, pirate.getPosition().y, Coin.CoinSize.LARGE);
        }
        else
        {
            coins.addCoin(pirate.getPosition().x, pirate.getPosition().y, Coin.CoinSize.MEDIUM);
        }

        pirateKills++;
        playerActionListener.updatePirateKills(pirateKills);

        if(stage == 5)
        {
            gotoStage7();
        }
        else if(pirateKills >= 3)
        {
            gotoStage6();
        }
    }

    /**
     * Removes the boss from its group before exploding it. addPoints is false for nuke and ramming
     * kills, which score nothing. Points come from the boss's stage: stage 3 gives 30, and
     * anything outside 2 to 5 gives 20.
     */
    private void killBoss(final Boss boss, boolean addPoints)
    {
        playerActionListener.onPlayerKilledBoss();

        bosses.remove(boss);
        boss.explode();

        if(addPoints)
        {
            int points;

            switch(boss.getStage())
            {
                case 2: points = 25; break;
                case 3: points = 30; break;
                case 4: points = 40; break;
                case 5: points = 50; break;
                default: points = 20; break;
            }

            PilotGame.config.addToPlayerScore(points);
            Effects.inst().showPts(boss.getPosition().x, boss.getPosition().y, points);
        }
    }

    /**
     * Handles body contact and nuke hits. Ships and the target die without score or drops from
     * nextStage, while a target still drops coins through the pirate or target handlers.
     */
    private void checkEnemies()
    {
        if(player.isDead())
            return;

        if(PilotGame.GOD)
            return;

        int i;
        int j;

        AiShip ship;
        for(i = 0; i < enemies.size(); i++)
        {
            ship = enemies.get(i);
            // A nuke kills enemies inside its circle outright. The dead check below then skips
            // them, so they cannot also hit the player.
            if(player.isNuking() && ship.checkCollides(player.getNukeCircle()))
            {
                ship.kill();
                Effects.inst().explode(ship.getPosition().x, ship.getPosition().y);
            }

            if(ship.dead) continue;

            // The player's hit shape is a list of world-space circles. Any one touching a ship
            // kills both, and break stops a second hit from the same ship.
            for(j = 0; j < player.worldPoints.size(); j++)
            {
                Circle c = player.worldPoints.get(j);
                if(ship.checkCollides(c))
                {
                    killPlayer();
                    ship.kill();
                    Effects.inst().explode(ship.getPosition().x, ship.getPosition().y);
                    break;
                }
            }
        }

        if(!target.isDead())
        {
            // Only nukable targets are destroyed by the nuke. Others can still ram the player
            // below.
            if(player.isNuking() && target.isNukable() && target.checkCollides(player.getNukeCircle()))
            {
                target.kill();
                if(target.isPirate())
                {
                    onPirateKilled(target.getTarget());
                }
                else
                {
                    onTargetKilled(target.getTarget());
                }
                Effects.inst().explode(target.getPosition().x, target.getPosition().y);
            }

            if(!target.isDead())
            {
                for(i = 0; i < player.worldPoints.size(); i++)
                {
                    Circle c = player.worldPoints.get(i);
                    if(target.checkCollides(c))
                    {
                        killPlayer();
                        target.kill();
                        if(target.isPirate())
                        {
                            onPirateKilled(target.getTarget());
                        }
                        else
                        {
                            onTargetKilled(target.getTarget());
                        }

                        Effects.inst().explode(target.getPosition().x, target.getPosition().y);
                        break;
                    }
                }
            }
        }

        Boss b;
        for(i = 0; i < bosses.size(); i++)
        {
            b = bosses.get(i);
            if(player.isNuking() && b.checkCollides(player.getNukeCircle()))
            {
                // Damage of 10000 makes sure the boss reads as dead before killBoss removes it,
                // without points.
                b.applyDamage(10000);
                killBoss(b, false);
            }

            if(b.dead) continue;

            for(j = 0; j < player.worldPoints.size(); j++)
            {
                Circle c = player.worldPoints.get(j);
                if(b.checkCollides(c))
                {
                    killPlayer();
                    b.applyDamage(10000);
                    Effects.inst().explode(b.getPosition().x, b.getPosition().y);
                    killBoss(b, false);
                    break;
                }
            }
        }
    }

    /**
     * A shield absorbs the hit, but it strips every upgrade and clears pending drops. Without a
     * shield the player dies, and waypoints are rebuilt around the camera's bottom-left. Either
     * way resetStage returns progress to stage 1.
     */
    private void killPlayer()
    {
        if(!player.isDead())
        {
            if(player.hasShield())
            {
                Assets.inst().playSound(Assets.Sounds.POWER_DOWN);
                player.removeAllUpgrades();
                upgrades.removeAll();
                cargoBayUpgrades.removeAll();
                playerActionListener.onShieldRemoved();
                CameraShake.inst().splode();
            }
            else
            {
                player.kill();
                CameraShake.inst().splode();
                Assets.inst().playSound(Assets.Sounds.EXPLOSION);
                playerActionListener.onPlayerDead();
                Effects.inst().explode(player.getPosition().x, player.getPosition().y);
                waypoints.init(width, height, getStage().getCamera().position.x - width2,
                        getStage().getCamera().position.y - height2, rng);
            }
            resetStage();
        }
    }

    /**
     * Collects coins touching any player circle, credits gold and shows the value for medium and
     * large coins. Coins inside the magnet range are set to chase the player.
     */
    private void checkCoins()
    {
        Coin coin;
        int len = coins.size();
        int i = len;
        int j;
        while(--i >= 0)
        {
            coin = coins.get(i);

            for(j = 0; j < player.worldPoints.size(); j++)
            {
                Circle c = player.worldPoints.get(j);
                if(coin.checkCollides(c))
                {
                    int v = PilotGame.config.addCoinToPlayerGold(coin.getSize());
                    if(coin.isLarge() || coin.isMedium())
                    {
                        Effects.inst().showCoinsScore(coin.getPosition().x, coin.getPosition().y, v);
                    }
                    Effects.inst().coinCollect(coin.getPosition().x, coin.getPosition().y);
                    coins.remove(coin);
                    onCoinCollected();
                    Assets.inst().playSound(Assets.Sounds.PICKUP_COIN);
                    break;
                }
            }

            if(player.checkMagnetCoin(coin.bounds))
            {
                coin.setChasing(player);
            }
        }
    }

    /**
     * Does nothing here. Subclasses override it to react to a coin pickup.
     */
    protected void onCoinCollected()
    {

    }

    public boolean playerHasCargoBay()
    {
        return player.hasCargoBay;
    }

    /**
     * Both PirateTime and the listener are told, so the pirate timer and the HUD stay in step.
     */
    private void collectWatchUpgrade()
    {
        PirateTime.inst().onWatchCollected();
        playerActionListener.onWatchCollected();
    }

    /**
     * Collects normal drops first, then cargo items. Only cargo items tell the listener which kind
     * was taken. Magnet range turns nearby upgrades of both kinds into chasers.
     */
    private void checkUpgrades()
    {
        Upgrade upgrade;
        int len = upgrades.size();
        int i = len;
        int j;
        while(--i >= 0)
        {
            upgrade = upgrades.get(i);

            for(j = 0; j < player.worldPoints.size(); j++)
            {
                Circle c = player.worldPoints.get(j);
                if(upgrade.checkCollides(c))
                {
                    Effects.inst().upgradeCollect(upgrade);
                    player.upgrade(upgrade.getType());
                    Assets.inst().playSound(Assets.Sounds.POWER_UP);
                    onUpgradeCollected();
                    upgrades.remove(upgrade);
                    break;
                }
            }

            if(player.checkMagnetUpgrade(upgrade.bounds))
            {
                upgrade.setChasing(player);
            }
        }

        len = cargoBayUpgrades.size();
        i = len;
        while(--i >= 0)
        {
            upgrade = cargoBayUpgrades.get(i);

            for(j = 0; j < player.worldPoints.size(); j++)
            {
                Circle c = player.worldPoints.get(j);
                if(upgrade.checkCollides(c))
                {
                    player.upgrade(upgrade.getType());
                    Assets.inst().playSound(Assets.Sounds.POWER_UP);
                    Effects.inst().upgradeCollect(upgrade);
                    if(upgrade.getType() == Upgrade.Type.WATCH)
                    {
                        collectWatchUpgrade();
                    }
                    else if(upgrade.getType() == Upgrade.Type.MAGNET)
                    {
                        playerActionListener.onMagnetCollected();
                    }
                    else if(upgrade.getType() == Upgrade.Type.NUKE)
                    {
                        playerActionListener.onNukeCollected();
                    }
                    else if(upgrade.getType() == Upgrade.Type.MISSILE)
                    {
                        playerActionListener.onMissileCollected();
                    }
                    cargoBayUpgrades.remove(upgrade);
                    break;
                }
            }

            if(player.checkMagnetUpgrade(upgrade.bounds))
            {
                upgrade.setChasing(player);
            }
        }
    }

    /**
     * Does nothing here. Subclasses override it to react when a shield or gun drop is collected.
     */
    protected void onUpgradeCollected()
    {

    }

    /**
     * Returns the player's own momentum vector rather than a copy, so callers see later changes
     * and can alter it.
     */
    public Vector3 getPlayerMomentum()
    {
        return player.current.momentum;
    }

    public Vector3 getPlayerPosition()
    {
        return player.getPosition();
    }

    /**
     * init sets pirateMode back to false, so this must be called after init to take effect.
     */
    public void setPirateMode()
    {
        pirateMode = true;
    }

    /**
     * Needs getStage() to be set and its camera to be an OrthographicCamera. Example: a 480x800
     * viewport at zoom 1.5 gives width 720, height 1200, width2 360 and height2 600. rng is
     * reseeded before the player and waypoints are set up, so they draw from the new sequence.
     */
    public void init()
    {
        PilotGame.onGameStarted();
        STARTING_ENEMIES = PilotGame.hasFinishedTutorial() || PilotGame.getDemoMode() ? 2 : 0;
        enemies.setMax(STARTING_ENEMIES);
        pirateMode = false;
        pirateKills = 0;

        if(width == 0)
        {
            float z = (((OrthographicCamera)getStage().getCamera()).zoom);
            width = getStage().getCamera().viewportWidth * z;
            height = getStage().getCamera().viewportHeight * z;
            width2 = width / 2.0f;
            height2 = height / 2.0f;
        }

        diffTicks = 0;
        kills = 0;
        ticks = 0;
        REQUIRED_KILLS = STARTING_REQUIRED_KILLS;
        stage = 1;
        rng.setSeed(PilotGame.config.getSeed());
        player.init(PLAYER_START_X, PLAYER_START_Y, PilotGame.getPlayerShipConfig());
        waypoints.init(width, height, PLAYER_START_X, PLAYER_START_Y, rng);
        sky1.init();
        sky2.init();
        sky3.init();
        sky1.setStage(stage, false);
        sky2.setStage(stage, false);
        sky3.setStage(stage, false);
        enemies.init(STARTING_ENEMIES);
        bullets.init();
        missiles.init();
        aiBullets.init();
        aiMissiles.init();
        coins.init();
        bosses.init(width, height);
        upgrades.init();
        cargoBayUpgrades.init();
        target.init();

        Effects.inst().stopAllEffects();
    }

    /**
     * Unlike killPlayer, a shield does not save the player: upgrades are stripped and the stage
     * reset, then the still-living player is killed. onPlayerDead fires even if the player was
     * already dead.
     */
    public void forceKillPlayer()
    {
        if(player.hasShield())
        {
            Assets.inst().playSound(Assets.Sounds.POWER_DOWN);
            player.removeAllUpgrades();
            upgrades.removeAll();
            cargoBayUpgrades.removeAll();
            playerActionListener.onShieldRemoved();
            resetStage();
        }

        if(!player.isDead())
        {
            CameraShake.inst().splode();
            Assets.inst().playSound(Assets.Sounds.EXPLOSION);
            player.kill();
            Effects.inst().explode(player.getPosition().x, player.getPosition().y);
        }

        playerActionListener.onPlayerDead();
        waypoints.init(width, height, getStage().getCamera().position.x - width2,
                getStage().getCamera().position.y - height2, rng);
    }

    public long getTicks()
    {
        return ticks;
    }

    /**
     * Stage 6 is entered through onPirateKilled. It clears the kill count and forces one
     * difficulty step, so each entry allows one more enemy.
     */
    private void gotoStage6()
    {
        PilotGame.onRedLevelReached();
        stage = 6;
        kills = 0;
        sky1.setStage(6);
        sky2.setStage(6);
        sky3.setStage(6);
        updateDifficulty(true);
    }

    private void gotoStage7()
    {
        PilotGame.onGreenLevelReached();
        stage = 7;
        kills = 0;
        sky1.setStage(7);
        sky2.setStage(7);
        sky3.setStage(7);
        updateDifficulty(true);
    }

    /**
     * Stage stops at 5. Killing a boss there keeps stage 5 and leaves the sky alone, but still
     * clears kills and forces a difficulty step.
     */
    private void nextStage()
    {
        int prevStage = stage;
        if(stage < 5)
        {
            stage++;
        }
        kills = 0;
        if(stage != prevStage)
        {
            sky1.setStage(stage);
            sky2.setStage(stage);
            sky3.setStage(stage);
        }
        updateDifficulty(true);
    }

    /**
     * Sky layers are reset only when they have moved off stage 1. Alien bonus points start over at
     * 20.
     */
    private void resetStage()
    {
        if(stage != 1)
        {
            sky1.resetStage();
            sky2.resetStage();
            sky3.resetStage();
        }

        stage = 1;
        kills = 0;

        resetAlienPoints();
    }

    /**
     * Fills the enemy group up to its limit, outside the view by buff. Stage 7 uses random rare
     * ships. The loop only ends once spawnShip has brought the group size up to getMax.
     */
    protected void spawnEnemies(final float buff)
    {
        if(player.isDead())
            return;

        while(enemies.size() < enemies.getMax())
        {
            if(stage == 7)
            {
                enemies.spawnShip(this, PilotGame.getRandomRareShip(rng), waypoints, width + buff, height + buff, 7, rng);
            }
            else
            {
                enemies.spawnShip(this, PilotGame.getShipForStage(stage), waypoints, width + buff, height + buff, stage, rng);
            }
        }
    }

    public void revivePlayer()
    {
        player.revive();
    }

    /**
     * Collisions are checked after every group has moved, so hits use this tick's positions. Coins
     * and upgrades go before damage, so a pickup collected in the same tick as a hit is still
     * counted.
     */
    public void update(float delta)
    {
        PirateTime.inst().update();
        updateDifficulty();
        ticks++;

        PilotGame.tick();

        player.update();
        waypoints.update();
        bullets.update();
        missiles.update();
        aiBullets.update();
        aiMissiles.update();
        bosses.update();
        coins.update();
        upgrades.update();
        cargoBayUpgrades.update();
        sky1.update();
        sky2.update();
        sky3.update();

        enemies.update();
        target.update();

        checkCoins();
        checkUpgrades();
        checkEnemies();
        checkProjectiles();

        // The compass is hidden each tick and shown again only when needed. The off-screen target
        // takes priority over an off-screen cargo item. The view used here is the one placed by
        // the last camera update.
        playerActionListener.hideCompass();

        if(player.hasCargoBay)
        {
            if(!target.isDead() && !target.onScreen(getView()))
            {
                playerActionListener.updateCompassAngle(target.getAngleToTarget(), Upgrade.Type.TARGET, target.isPirate());
            }
            else if(cargoBayUpgrades.size() > 0 && !cargoBayUpgrades.onScreen(getView()))
            {
                playerActionListener.updateCompassAngle(cargoBayUpgrades.getAngleToUpgrade(), cargoBayUpgrades.get(0)
                        .getType(), target.isPirate());
            }
        }
    }

    /**
     * Wraps an entity that leaves a camera-centred box extended by buff in total. Example: camera
     * x 3360, width 720, buff 4 gives nx 2998 and mx 3722, so an entity at x 3730 moves by -724 to
     * 3006. Returns true when it moved.
     */
    private boolean scrollEnemy(BaseEntity entity, final float buff)
    {
        float buff2 = buff * 0.5f;
        float nx = getStage().getCamera().position.x - width2 - buff2;
        float mx = nx + width + buff;
        float ny = getStage().getCamera().position.y - height2 - buff2;
        float my = ny + height + buff;

        float x = 0;
        float y = 0;

        if(entity.getPosition().x > mx)
            x = -width - buff;
        else if(entity.getPosition().x < nx)
            x = width + buff;

        if(entity.getPosition().y > my)
            y = -height - buff;
        else if(entity.getPosition().y < ny)
            y = height + buff;

        entity.addXY(x, y);

        return !(x == 0 && y == 0);
    }

    /**
     * Keeps world coordinates bounded. When the player leaves the width-by-height box starting at
     * the spawn point, the player and every entity group shift together by one box size. Example:
     * width 720 and player x 3725 (beyond 3720) shifts all by -720, to 3005. Waypoints are not
     * shifted here.
     */
    public void scrollPlayer()
    {
        float nx = PLAYER_START_X;
        float mx = nx + width;
        float ny = PLAYER_START_Y;
        float my = ny + height;

        float x = 0;
        float y = 0;

        if(player.getPosition().x > mx)
            x = -width;
        else if(player.getPosition().x < nx)
            x = width;

        if(player.getPosition().y > my)
            y = -height;
        else if(player.getPosition().y < ny)
            y = height;

        player.addXY(x, y);
        Effects.inst().addXY(x, y);
        enemies.addXY(x, y);
        bosses.addXY(x, y);
        bullets.addXY(x, y);
        missiles.addXY(x, y);
        aiBullets.addXY(x, y);
        aiMissiles.addXY(x, y);
        coins.addXY(x, y);
        sky1.addXY(x, y);
        sky2.addXY(x, y);
        sky3.addXY(x, y);
        target.addXY(x, y);
        cargoBayUpgrades.addXY(x, y);
        upgrades.addXY(x, y);
    }

    /**
     * Should run after the camera has moved. Enemies from a higher stage than the current one are
     * dropped once they wrap, so harder ships left over from a stage reset do not reappear. Then
     * projectiles are checked against the view and enemies are refilled.
     */
    public void onCameraUpdated()
    {
        AiShip s;
        int len = enemies.size();
        int i = len;
        while(--i >= 0)
        {
            s = enemies.get(i);
            if(scrollEnemy(s, 4.0f) && s.getStage() > stage)
            {
                enemies.remove(s);
            }
        }

        for(i = 0; i < bosses.size(); i++)
        {
            scrollEnemy(bosses.get(i), 10.0f);
        }

        checkEntitiesOnScreen();
        spawnEnemies(4.0f);
    }

    private Rectangle getView()
    {
        if(this.view == null)
        {
            this.view = new Rectangle(0, 0, width, height);
        }

        return this.view;
    }

    /**
     * Re-centres the view on the camera, then hands it to each projectile, coin and upgrade group
     * for its view check. Cargo items and the target are not included.
     */
    private void checkEntitiesOnScreen()
    {
        getView();

        this.view.x = getStage().getCamera().position.x - width2;
        this.view.y = getStage().getCamera().position.y - height2;

        bullets.checkView(this.view);
        missiles.checkView(this.view);
        aiBullets.checkView(this.view);
        aiMissiles.checkView(this.view);
        coins.checkView(this.view);
        upgrades.checkView(this.view);
    }

    /**
     * Back-to-front order: two sky layers, projectiles with trails, pickups, ships and the player,
     * explosions, then the top sky layer over everything.
     */
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        sky1.render(batch);
        sky2.render(batch);

        bullets.render(batch);
        Effects.inst().updateAndDrawTrails(batch);
        missiles.render(batch);
        aiMissiles.render(batch);
        aiBullets.render(batch);
        coins.render(batch);

        upgrades.render(batch);
        cargoBayUpgrades.render(batch);
        enemies.render(batch);
        bosses.render(batch);
        target.render(batch);

        player.render(batch);

        Effects.inst().updateAndDrawExplosions(batch);

        sky3.render(batch);
    }

    public void attachPlayerInput(final PlayerInput playerInput)
    {
        playerInput.attach(player);
    }

    /**
     * The sprite batch is ended while the ShapeRenderer draws and restarted afterwards, because
     * libGDX cannot run both at once. The red rectangle is the scrollPlayer box.
     */
    private void drawDebug(Batch batch)
    {
        batch.end();

        if(shapeDebugger == null)
            shapeDebugger = new ShapeRenderer();

        Gdx.gl20.glLineWidth(1);
        shapeDebugger.begin(ShapeRenderer.ShapeType.Line);
        shapeDebugger.setProjectionMatrix(getStage().getCamera().combined);
        shapeDebugger.setColor(1, 0, 0, 1);
        shapeDebugger.rect(PLAYER_START_X, PLAYER_START_Y, width, height);

        bullets.drawDebug(shapeDebugger);
        aiBullets.drawDebug(shapeDebugger);

        shapeDebugger.end();

        batch.begin();
    }

    @Override
    public void onBulletFired(float x, float y, float mx, float my, Bullet.BulletColor color)
    {
        bullets.addBullet(x, y, mx, my, color);

        if(ticks != lastBullet)
        {
            Assets.inst().playSound(Assets.Sounds.LASER_SHOOT);
            lastBullet = ticks;
        }
    }

    /**
     * Aims the missile at the nearest of the enemies, the target ship and the bosses. It compares
     * squared distances, which keeps the order without square roots. The local variable target
     * shadows the field, and this.target is the GroupTarget.
     */
    @Override
    public void onMissileFired(float x, float y, Vector3 direction, Missile.MissileColor colour)
    {
        BaseEntity target = null;
        float targetLen = 9999999f;
        float len = targetLen;
        int i;

        AiShip ai;
        for(i = 0; i < enemies.size(); i++)
        {
            ai = enemies.get(i);
            if(target == null)
            {
                target = ai;
                targetLen = target.getPosition().sub(player.getPosition()).len2();
            }

            len = ai.getPosition().sub(player.getPosition()).len2();
            if(targetLen > len)
            {
                targetLen = len;
                target = ai;
            }
        }

        len = this.target.getTarget().getPosition().sub(player.getPosition()).len2();
        if(target == null || targetLen > len)
        {
            targetLen = len;
            target = this.target.getTarget();
        }

        Boss b;
        for(i = 0; i < bosses.size(); i++)
        {
            b = bosses.get(i);
            if(target == null)
            {
                target = b;
                targetLen = target.getPosition().sub(player.getPosition()).len2();
            }

            len = b.getPosition().sub(player.getPosition()).len2();
            if(targetLen > len)
            {
                targetLen = len;
                target = b;
            }
        }

        missiles.addMissile(target, x, y, direction, colour);
    }

    /**
     * AI bullets fire only after 1000 ticks, only one at a time, and only while the player has a
     * shield, so an unshielded player is never shot with bullets.
     */
    @Override
    public void onAiBulletFired(float x, float y, float mx, float my, Bullet.BulletColor color)
    {
        if(ticks > 1000 && aiBullets.size() <= 0 && player.hasShield())
        {
            aiBullets.addBullet(x, y, mx, my, color);

            if(ticks != lastBullet)
            {
                Assets.inst().playSound(Assets.Sounds.LASER_SHOOT);
                lastBullet = ticks;
            }
        }
    }

    /**
     * One AI missile at a time while the player is shielded. On stage 7 up to three can fly
     * regardless of the shield, since size at most 2 still allows another.
     */
    @Override
    public void onAiMissileFired(float x, float y, Vector3 direction, Missile.MissileColor color)
    {
        if((aiMissiles.size() <= 0 && player.hasShield()) || (stage == 7 && aiMissiles.size() <= 2))
        {
            aiMissiles.addMissile(player, x, y, direction, color);
        }
    }

    /**
     * Only one boss exists at a time, and stages 6 and 7 never get one.
     */
    private void spawnBoss()
    {
        if(bosses.size() != 0 || stage == 6 || stage == 7)
        {
            return;
        }

        bosses.spawnBoss(stage);
        Assets.inst().playSound(Assets.Sounds.BOSS_ARRIVE);
        playerActionListener.onBossSpawned();

    }

    public void stopFiringBullets()
    {
        player.stopFiring();
    }

    public void addCargoBay()
    {
        player.hasCargoBay = true;
    }

    /**
     * No growth while the player is dead or before the tutorial is finished, and force skips only
     * the tick count, not these checks. Example: a limit of 2 becomes 3 after 700 ticks, and it
     * never exceeds MAX_SHIPS (18).
     */
    private void updateDifficulty(boolean force)
    {
        if(player.isDead() || !PilotGame.hasFinishedTutorial())
            return;

        diffTicks++;
        if(diffTicks >= TICKS_UNTIL_INCREASE || force)
        {
            enemies.setMax(Math.min(enemies.getMax() + 1, MAX_SHIPS));
            diffTicks = 0;
        }
    }

    private void updateDifficulty()
    {
        updateDifficulty(false);
    }

    /**
     * Subject to the same conditions as any cargo spawn: no cargo item present and no living
     * target.
     */
    public void spawnCargoBayUpgradeAfterTutorial()
    {
        spawnCargoBayItem();
    }
}
