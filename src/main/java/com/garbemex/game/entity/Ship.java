/*
 * Player ship. Each update runs the weapon timer and the inherited physics step, then grows any
 * active nuke blast and emits smoke. The physics forces come from the latest left/right input
 * received through onNotify. The weapon timer calls back onCallback, which turns the upgrade state
 * into bullets or missiles handed to the projectile handler. Upgrades either raise a level that
 * gates shield, fire rate and spread shots, or set the magnet, nuke and missile flags. init(x, y,
 * config) must run after construction and before use, because it sets the config that the colour
 * lookups read.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.garbemex.game.Assets;
import com.garbemex.game.ShipConfig;
import com.garbemex.game.math.Quaternion;
import com.garbemex.game.render.ShipRenderer;
import com.garbemex.game.util.Move;
import com.garbemex.game.util.Subject;

public class Ship extends BaseEntity implements Subject.Observer<Move>, AutomaticCallback.AutomaticCallbackListener {

	/**
	 * Radius at which a nuke blast ends; with the 0.35 step per update it takes about 40 updates
	 * to get there.
	 */
	public static final float NUKE_MAX_RADIUS = 14;
	/**
	 * Cap on momentum length enforced by limitMomentum, and the divisor in getXSpeedAsPercent.
	 */
	public static final float SPEED_LIMIT = 3.1f;
	public static final float SCALE = 1.5f;
	private static final float THRUST = 2.25f;
	private static final float TORQUE = 2;

	private ShipConfig config;

	/**
	 * Pickup circle centred on the ship, radius 2 normally and 6 with the magnet upgrade.
	 */
	private final Circle magnetUpgradeBounds = new Circle(0, 0, 2);

	/**
	 * Muzzle in ship-local coordinates. The three Magnetude points are aim targets: each shot's
	 * direction is target minus muzzle in world space, giving one straight shot and two shots
	 * spread one unit to each side.
	 */
	private final Vector3 weaponPoint = new Vector3(0, 0.4f, 0);
	private final Vector3 weaponMagnetude = new Vector3(0, 10, 0);
	private final Vector3 weaponMagnetude2 = new Vector3(-1, 10, 0);
	private final Vector3 weaponMagnetude3 = new Vector3(1, 10, 0);

	private final float NUKE_INC = 0.35f;

	/**
	 * Grows while useNuke is set and is back at radius 0 once a blast completes.
	 */
	private final Circle nukeCircle = new Circle();
	private boolean useNuke = false;

	/**
	 * Level 1 or more means shield, 2 or more faster fire, 3 or more side shots, and 4 counts as
	 * maxed.
	 */
	private int upgradeLevel = 0;

	public boolean hasCargoBay = false;

	private boolean left;
	private boolean right;

	private boolean magnet = false;
	private boolean nuke = false;
	private boolean missile = false;

	public float shieldStateTime = 0;
	public float propellerFrameTime;
	private int frame = 0;
	public int getFrame() {
		return frame;
	}

	private final Vector2 smokeSpawn = new Vector2(0, -0.3f);

	private final SmokeTrail smokeTrail;

	@Override
	public void addXY(float x, float y) {
		smokeTrail.addXY(x, y);
		super.addXY(x, y);
		updateMagnetBounds();
		nukeCircle.set(current.position.x, current.position.y, nukeCircle.radius);
	}

	private final Vector3 v = new Vector3();
	private final Vector3 v2 = new Vector3();

	private final IProjectileHandler bulletHandler;
	private final ShipRenderer shipRenderer;

	private int bulletCounter = 0;

	/**
	 * Field initialisers, including weapon, run before this body, so init() can use them.
	 * smokeTrail is created last, and init(x, y, config) needs it, so that method only works after
	 * construction.
	 */
	public Ship(IProjectileHandler bulletHandler, ShipRenderer shipRenderer) {
		this.bulletHandler = bulletHandler;
		this.shipRenderer = shipRenderer;

		initPoints();

		init();
		smokeTrail = new SmokeTrail(this);
	}

	public void init(float x, float y, ShipConfig config) {
		this.config = config;
		// Only the MISSILE and INTERROGATOR packs leave a smoke trail; this call also frees
		// particles left over from the previous run.
		smokeTrail.init(config.getPack() == Assets.Pack.MISSILE || config.getPack() == Assets.Pack.INTERROGATOR);
		weapon.init();
		right = false;
		left = false;
		current.zero();
		current.momentum.set(0, 0, 0);
		current.position.set(x, y, 0);
		current.orientation.set(Quaternion.getRotationTo(Vector3.Y, Vector3.Zero));
		updateWorldPoints();
		dead = false;
		removeAllUpgrades();
		missile = false;
		nuke = false;
		magnet = false;
		hasCargoBay = false;
		// removeAllUpgrades above sets off a held nuke; clearing useNuke here cancels that blast
		// so a fresh ship starts without one.
		useNuke = false;
		magnetUpgradeBounds.setRadius(2);
		frame = 0;
	}

	private void initPoints() {
		addPoint(0, 0.2625f, 0.3f);
		addPoint(0, 0, 0.3f);
	}

	/**
	 * Revival starts a nuke blast around the ship.
	 */
	public void revive() {
		dead = false;
		useNuke = true;
	}

	public boolean hasShield() {
		return upgradeLevel >= 1;
	}

	public boolean hasMagnet() {
		return magnet;
	}

	public boolean hasNuke() {
		return nuke;
	}

	public boolean hasMissile() {
		return missile;
	}

	public boolean isNuking() {
		return useNuke;
	}

	public Circle getNukeCircle() {
		return nukeCircle;
	}

	public void removeAllUpgrades() {
		// A held nuke is detonated when upgrades are lost, not just discarded.
		if (nuke) {
			useNuke = true;
		}

		upgradeLevel = 0;
		missile = false;
		nuke = false;
		magnet = false;
		magnetUpgradeBounds.setRadius(2);
		// Fire interval returns to the base value of 8; upgrade level 2 lowers it to 4.
		weapon.setWaitTime(8);
	}

	public boolean maxedUpgrades() {
		return upgradeLevel >= 4;
	}

	public void upgrade(Upgrade.Type type) {
		if (type == Upgrade.Type.MAGNET) {
			magnet = true;
			magnetUpgradeBounds.setRadius(6);
		} else if (type == Upgrade.Type.NUKE) {
			nuke = true;
		} else if (type == Upgrade.Type.MISSILE) {
			missile = true;
			// Restarting the count makes the first missile come with the 10th shot after pickup.
			bulletCounter = 0;
		} else {
			// Any other type, such as GUN or SHIELD, raises the level; reaching level 2 halves the
			// fire interval from 8 to 4.
			upgradeLevel++;
			if (upgradeLevel == 2) {
				weapon.setWaitTime(4);
			}
		}
	}

	public void kill() {
		dead = true;
		current.momentum.set(0, 0, 0);
	}

	/**
	 * Its callback drives onCallback; firing is switched on each physics step in forces and off by
	 * stopFiring.
	 */
	private final AutomaticCallback weapon = new AutomaticCallback(this, 6);

	public void stopFiring() {
		weapon.setFiring(false);
	}

	public void update() {
		// A dead ship neither fires nor moves, but a running nuke still grows and the smoke trail
		// still gets its update call.
		if (!dead) {
			weapon.update();
			super.update();
			updateMagnetBounds();
		}
		updateNuke();
		updateSmoke();
	}

	private void updateSmoke() {
		if (smokeTrail.isActive()) {
			// Smoke spawns at local (0, -0.3), behind the ship's centre.
			toWorldPos(smokeSpawn.x, smokeSpawn.y, v);

			smokeTrail.update(dead, v);
		}
	}

	private void updateNuke() {
		if (useNuke) {
			// Example: the radius starts at 0 and grows by 0.35 each update; after about 40
			// updates it reaches 14, the blast stops and the radius drops back to 0.
			nukeCircle.radius += NUKE_INC;
			if (nukeCircle.radius >= NUKE_MAX_RADIUS) {
				useNuke = false;
				nukeCircle.radius = 0;
			}
			// Recentred every update so the blast follows the ship.
			nukeCircle.set(current.position.x, current.position.y,
					nukeCircle.radius);
		}
	}

	public boolean checkNukeCollides(Circle c) {
		if (!useNuke) {
			return false;
		}
		return Intersector.overlaps(nukeCircle, c);
	}

	protected void limitMomentum(State state) {
		// Example: momentum (3, 4, 0) has length 5, which is over 3.1, so it becomes (0.6, 0.8)
		// after normalising and then (1.86, 2.48). Only x and y are rescaled.
		if (state.momentum.len() > SPEED_LIMIT) {
			state.momentum.nor();
			state.momentum.x *= SPEED_LIMIT;
			state.momentum.y *= SPEED_LIMIT;
		}
	}

	protected void forces(State state, Vector3 force, Vector3 torque) {
		force.set(0, 0, 0);
		torque.set(0, 0, 0);
		// Starting the torque from minus the angular velocity damps spin, so steering settles to a
		// steady turn rate instead of speeding up.
		torque.sub(state.angularVelocity);

		int scheme = 5;

		//force
		if (scheme != 4) {
			// Constant forward thrust along the current facing.
			current.orientation.thrust(force, THRUST);
		}
		// steering and firing depend on the control scheme
		switch (scheme) {
		case 0:
			if (left && right) {
				weapon.setFiring(true);
			} else if (left) {
				torque.z += TORQUE;
				weapon.setFiring(false);
			} else if (right) {
				torque.z -= TORQUE;
				weapon.setFiring(false);
			} else {
				weapon.setFiring(false);
			}
			break;
		case 1:
			if (left) {
				torque.z += TORQUE;
			} else {
				torque.z -= TORQUE;
			}
			if (right) {
				weapon.setFiring(true);
			} else {
				weapon.setFiring(false);
			}
			break;
		case 2:
			weapon.setFiring(true);
			if (left && right) {

			} else if (left) {
				torque.z += TORQUE;
			} else if (right) {
				torque.z -= TORQUE;
			}
			break;
		case 3:
			weapon.setFiring(true);
			if (left || right) {
				torque.z += TORQUE;
			} else {
				torque.z -= TORQUE;
			}
			break;
		case 4:
			weapon.setFiring(true);
			if (left) {
				torque.z += TORQUE;
			} else {
				torque.z -= TORQUE;
			}
			if (right) {
				current.orientation.thrust(force, THRUST);
			}
			force.y -= 0.5f;//gravity
			break;
		// Always firing. Any input turns clockwise (negative z) and no input turns
		// counter-clockwise, so the ship is always turning one way or the other.
		case 5:
			weapon.setFiring(true);
			if (left || right) {
				torque.z -= TORQUE;
			} else {
				torque.z += TORQUE;
			}
			break;
		}
	}

	@Override
	public void onNotify(Move t) {
		// Only stores the input; forces reads it on the next physics step.
		left = t.left;
		right = t.right;
	}

	@Override
	public void onCallback() {
		// v is the muzzle position in world space and is the origin of every shot in this call.
		toWorldPos(weaponPoint.x, weaponPoint.y, v);

		boolean fireMissile = false;
		bulletCounter++;
		// Every 10th call the centre shot becomes a missile, but only when the missile upgrade is
		// held.
		if (bulletCounter == 10) {
			fireMissile = missile;
			bulletCounter = 0;
		}

		toWorldPos(weaponMagnetude.x, weaponMagnetude.y, v2);
		v2.sub(v);
		// Adding ship momentum makes each shot inherit the ship's velocity.
		v2.add(current.momentum);
		if (fireMissile) {
			bulletHandler.onMissileFired(v.x, v.y, v2, getMissileColour());
		} else if (upgradeLevel != 3) {
			bulletHandler
			.onBulletFired(v.x, v.y, v2.x, v2.y, getBulletColor());
		}

		if (upgradeLevel >= 3) {
			// Side shots aim at local (-1, 10) and (1, 10), fanning out on either side of the
			// centre line.
			toWorldPos(weaponMagnetude2.x, weaponMagnetude2.y, v2);
			v2.sub(v);
			v2.add(current.momentum);
			bulletHandler
			.onBulletFired(v.x, v.y, v2.x, v2.y, getBulletColor());

			toWorldPos(weaponMagnetude3.x, weaponMagnetude3.y, v2);
			v2.sub(v);
			v2.add(current.momentum);
			bulletHandler
			.onBulletFired(v.x, v.y, v2.x, v2.y, getBulletColor());
		}
	}

	/**
	 * NEMESIS gets green bullets; every other pack gets white.
	 */
	private Bullet.BulletColor getBulletColor() {
		Bullet.BulletColor color;
		switch (config.getPack()) {
		case NEMESIS:
			color = Bullet.BulletColor.GREEN;
			break;
		default:
			color = Bullet.BulletColor.WHITE;
			break;
		}
		return color;
	}

	/**
	 * The listed packs give green missiles, PIRATE and MISSILE give black, and all others give
	 * blue.
	 */
	private Missile.MissileColor getMissileColour() {
		Missile.MissileColor color;
		switch (config.getPack()) {
		case VALKYRIEII:
		case HUGHESII:
		case WARHAWKII:
		case FOKKERII:
		case NEMESIS:
		case SAUCER:
			color = Missile.MissileColor.GREEN;
			break;
		case PIRATE:
		case MISSILE:
			color = Missile.MissileColor.BLACK;
			break;
		default:
			color = Missile.MissileColor.BLUE;
			break;
		}
		return color;
	}

	private void updateMagnetBounds() {
		magnetUpgradeBounds.set(current.position.x,
				current.position.y, magnetUpgradeBounds.radius);
	}

	/**
	 * Reports a hit if any of the ship's hit circles, set up in initPoints and moved into world
	 * space, overlaps c.
	 */
	public boolean checkCollides(Circle c) {
		for (int i = 0; i < worldPoints.size(); i++) {
			if (Intersector.overlaps(worldPoints.get(i), c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Both pickup checks use the same circle, so coins and upgrades share the magnet's reach.
	 */
	public boolean checkMagnetCoin(Circle c) {
		return Intersector.overlaps(magnetUpgradeBounds, c);
	}

	public boolean checkMagnetUpgrade(Circle c) {
		return Intersector.overlaps(magnetUpgradeBounds, c);
	}

	public void drawDebug(ShapeRenderer shapeDebugger) {
		if (!dead) {
			for (int i = 0; i < worldPoints.size(); i++) {
				Circle c = worldPoints.get(i);
				shapeDebugger.circle(c.x, c.y, c.radius, 12);
			}
		}
	}

	public float getXSpeedAsPercent() {
		// This is a ratio, not a percent: a momentum.x of 1.55 gives 0.5. Because limitMomentum
		// caps the length at 3.1, the result stays within -1 to 1.
		return current.momentum.x / SPEED_LIMIT;
	}

	public void render(Batch batch) {
		// Smoke is drawn before the ship so the ship appears on top of it.
		if (smokeTrail.isActive()) {
			smokeTrail.render(batch);
		}
		shipRenderer.draw(batch, this);
	}
}
