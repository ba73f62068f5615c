/*
 * An enemy ship that steers toward a target point and shoots at the player when the player lies
 * inside its gun sight. Each update moves two sensor circles to the ship's position. It then picks
 * a target: the player when the player touches the larger sensor or tracking is forced, otherwise
 * the current waypoint in a looping list. That target becomes a unit desired direction, and then
 * the ship tries to fire. forces() turns the direction into constant forward thrust plus a fixed
 * turning torque, and limitMomentum caps speed. init must run before update, because it supplies
 * the player, projectile handler and config, and it sets stage-specific thrust, speed and torque.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.garbemex.game.Assets;
import com.garbemex.game.ShipConfig;
import com.garbemex.game.math.Quaternion;

import java.util.ArrayList;
import java.util.Random;

public class AiShip extends BaseEntity {
	/**
	 * fireWeapon resets weaponCoolDown to this after a shot and lowers it by one per call, so
	 * shots are at least 200 calls apart.
	 */
	private static final int MAX_WEAPON_COOL_DOWN = 200;
	/**
	 * After this many updateOffScreen calls with no setOnScreen in between, offScreenTooLong turns
	 * true.
	 */
	private static final int OFFSCREEN = 200;
	/**
	 * These static scratch objects are shared by every AiShip and overwritten by each use, so
	 * their values never carry between calls.
	 */
	private static final Vector3 vTmp = new Vector3();
	private static final Circle cTmp = new Circle();
	private ShipConfig config;
	private int health;
	private Ship player;
	private IProjectileHandler projectileHandler;
	public float propellerFrameTime;
	private int totalHealth;

	private final Vector2 desiredVelocity = new Vector2();
	private final ArrayList<Vector2> waypoints = new ArrayList<Vector2>();

	/**
	 * These defaults are overwritten by initForStage on every init.
	 */
	private float THRUST = 30;
	private float SPEED_LIMIT = 2.5f;
	private float TORQUE = 0.75f;

	/**
	 * -1 means no waypoint has been chosen yet, and updateTracking switches it to 0 on first use.
	 */
	private int currentWaypoint = -1;
	/**
	 * When neither tracking branch applies, this keeps its previous target.
	 */
	private final Vector3 tracking = new Vector3();

	/**
	 * With a waypoint circle of radius 0.1, a waypoint counts as reached once it is within 2.1 of
	 * the ship's centre.
	 */
	private final Circle sensor = new Circle(0f, 0f, 2f);
	
	/**
	 * These sight circles are in local coordinates and are filled only on the first init, because
	 * the lists survive later inits.
	 */
	private final ArrayList<Circle> gunSightExclude = new ArrayList<Circle>();
	private final ArrayList<Circle> gunSightInclude = new ArrayList<Circle>();
	/**
	 * Shot velocity is the world-space difference between weaponMagnetude and this muzzle point,
	 * plus the ship's momentum.
	 */
	private final Vector3 weaponPoint = new Vector3(0f, 0.4f, 0f);
	private final Vector3 weaponMagnetude = new Vector3(0f, 5f, 0f);
	private int weaponCoolDown = 0;
	private int offscreenTimer = 0;
	
	/**
	 * The player is chased whenever any of the player's collision circles overlaps this radius-4
	 * circle around the ship.
	 */
	private final Circle playerSensor = new Circle(0f, 0f, 4f);
	private int frame = 0;
	private boolean showSmoke = false;
	/**
	 * Together with smokeCounter, this emits one trail puff every 5th update.
	 */
	private int SMOKE_TIME = 5;
	private int smokeCounter = 0;
	private final Circle smokeSpawn = new Circle(0f, -0.3f, 0f);
	private boolean forceTracking = false;
	
	private final Vector3 v = new Vector3();
	private final Vector3 v2 = new Vector3();
	
	public AiShip() {
		initPoints();
	}

	private void initPoints() {
		addPoint(0f, 0.2625f, 0.3f);
		addPoint(0f, 0f, 0.3f);
	}

	private void updateDesiredVelocity() {
		// tracking keeps the last point tracked; if it equals the position the direction is zero.
		vTmp.set(tracking).sub(getPosition()).nor();
		desiredVelocity.set(vTmp.x, vTmp.y);
	}

	/**
	 * Resets every per-life field so that one instance can be reused. tracking is not cleared, so
	 * the facing set here points at the last tracked point, or at the origin for a new ship.
	 */
	public void init(IProjectileHandler bulletHandler, Ship player, float x, float y, ShipConfig config, Random rng, int health) {
		if (config.getPack() == Assets.Pack.MISSILE) {
			showSmoke = true;
		} else {
			showSmoke = false;
		}
		this.projectileHandler = bulletHandler;
		forceTracking = false;
		current.zero();
		current.position.set(x, y, 0);
		current.orientation.set(Quaternion.getRotationTo(Vector3.Y, Vector3.Zero));
		updateWorldPoints();
		this.config = config;
		waypoints.clear();
		currentWaypoint = -1;
		offscreenTimer = 0;
		this.player = player;
		updateDesiredVelocity();
		vTmp.set(desiredVelocity.x, desiredVelocity.y, 0f);
		current.orientation.set(Quaternion.getRotationTo(Vector3.Y, vTmp));
		dead = false;
		frame = rng.nextInt(100);
		weaponCoolDown = 0;
		// This must come after config is assigned, because it reads config.getStage().
		initForStage();
		this.health = health;
		this.totalHealth = health;
		float difficulty = 1f;
		// Worked example of the sight: for a point-like player at local (3,4), the distance to
		// (0,0) is 5, which is inside 6 but outside 4. The distance to (0,5) is about 3.2, which
		// is inside 6 but outside 2. So the shot is allowed.
		if (gunSightExclude.size() == 0) {
			gunSightInclude.add(new Circle(0f,0f,6f));
			gunSightInclude.add(new Circle(0f,5f,6f*difficulty));
			gunSightExclude.add(new Circle(0f,0f,4f));
		    gunSightExclude.add(new Circle(0f,5f,2f*difficulty));
		}
	}

	public int getFrame() {
		return frame;
	}

	/**
	 * The player takes priority over waypoints. With an empty list and no player in range,
	 * tracking is left unchanged.
	 */
	private void updateTracking() {
		if ((!player.isDead() && player.checkCollides(playerSensor)) || forceTracking) {
			tracking.set(player.getPosition().x, player.getPosition().y, 0f);
		} else if (waypoints.size() > 0) {
			if (currentWaypoint == -1) {
				currentWaypoint = 0;
			}
			Vector2 w = waypoints.get(currentWaypoint);
			cTmp.set(w.x, w.y, 0.1f);
			// On reaching a waypoint, the index advances and wraps to 0, but this frame still
			// targets the waypoint just reached.
			if (Intersector.overlaps(sensor, cTmp)) {
				currentWaypoint++;
				if (currentWaypoint >= waypoints.size()) {
					currentWaypoint = 0;
				}
			}
			tracking.set(w.x, w.y, 0f);
		}
	}

	@Override
	public void update() {
		// Sensors must move before tracking tests them, and tracking must be set before the
		// direction is derived from it.
		super.update();
		updateSensors();
		updateTracking();
		updateDesiredVelocity();
		if (!player.isDead()) {
			fireWeapon();
		}
		updateSmoke();
	}

	private void updateSmoke() {
		if (!dead && showSmoke) {
			smokeCounter++;
			if (smokeCounter >= SMOKE_TIME) {
				smokeCounter = 0;
				toWorldPos(smokeSpawn.x, smokeSpawn.y, v);
				Effects.inst().missileShipTrail(v.x,v.y);
			}
		}
	}

	public void updateSensors() {
		sensor.set(current.position.x, current.position.y, sensor.radius);
		playerSensor.set(current.position.x, current.position.y,
				playerSensor.radius);
	}

	/**
	 * The cooldown drops even when no shot is possible, so firing happens on the first call where
	 * the sight test passes after the cooldown reaches zero.
	 */
	private void fireWeapon() {
		if (weaponCoolDown > 0) {
			weaponCoolDown--;
		}
		
		if (weaponCoolDown <= 0) {
			// fire only when the player touches every include circle and none of the exclude circles
			boolean fireWeapon = true;
			
			for(int i=0;i<gunSightInclude.size();i++) {
				Circle c = gunSightInclude.get(i);
				toWorldPos(c.x, c.y, v);
				cTmp.set(v.x, v.y, c.radius);
				if (!player.checkCollides(cTmp)) {
					fireWeapon = false; break;
				}
			}
			
			for(int i=0;i<gunSightExclude.size();i++) {
				Circle c = gunSightExclude.get(i);
				toWorldPos(c.x, c.y, v);
				cTmp.set(v.x, v.y, c.radius);
				if (player.checkCollides(cTmp)) {
					fireWeapon = false; break;
				}
			}

			if (fireWeapon) {
				toWorldPos(weaponPoint.x, weaponPoint.y, v);
				toWorldPos(weaponMagnetude.x, weaponMagnetude.y, v2);
				v2.sub(v);

				v2.add(current.momentum);

				// Stages 3, 4 and 6 fire missiles, which take a full velocity vector; every other
				// stage fires bullets.
				switch(config.getStage()) {
				case 3:
				case 4:
				case 6:
					projectileHandler.onAiMissileFired(v.x, v.y, v2, getMissileColor());
					break;
				default:
					projectileHandler.onAiBulletFired(v.x, v.y, v2.x, v2.y, getBulletColor());
					break;
				}

				weaponCoolDown = MAX_WEAPON_COOL_DOWN;
			}

			
		}
	}

	/**
	 * Only NEMESIS yields green; every other pack yields white.
	 */
	private Bullet.BulletColor getBulletColor() {
		Bullet.BulletColor color;
		switch(config.getPack()) {
		case HUGHES:
			color = Bullet.BulletColor.WHITE;
			break;
		case HUGHESII:
			color = Bullet.BulletColor.WHITE;
			break;
		case NEMESIS:
			color = Bullet.BulletColor.GREEN;
			break;
		case VALKYRIE:
			color = Bullet.BulletColor.WHITE;
			break;
		case VALKYRIEII:
			color = Bullet.BulletColor.WHITE;
			break;
		case PIRATE:
		case MISSILE:
		default:
			color = Bullet.BulletColor.WHITE;
			break;
		}
		return color;
	}

	private Missile.MissileColor getMissileColor() {
		Missile.MissileColor color;
		switch(config.getPack()) {
		case HUGHES:
		case VALKYRIE:
			color = Missile.MissileColor.RED;
			break;
		case HUGHESII:
		case VALKYRIEII:
		case NEMESIS:
			color = Missile.MissileColor.GREEN;
			break;
		case MISSILE:
			color = Missile.MissileColor.BLACK;
			break;
		case PIRATE:
			color = Missile.MissileColor.BLACK;
			break;
		default:
			color = Missile.MissileColor.BLUE;
			break;
		}
		return color;
	}

	@Override
	protected void forces(State state, Vector3 force, Vector3 torque) {
		force.set(0, 0, 0);
		torque.set(0, 0, 0);

		current.orientation.thrust(force, THRUST);

		torque.sub(state.angularVelocity);

		// angle() is measured from +x, so subtracting 90 makes 0 mean facing +y, which is the
		// forward axis used for orientation.
		float desiredAngle = desiredVelocity.angle() - 90;
		if (desiredAngle < 0) {
			desiredAngle += 360;
		}

		float angle = getAngle();
		if (angle < desiredAngle) {
			if (Math.abs(angle - desiredAngle) < 180) {
				torque.z += TORQUE;
			} else {
				torque.z -= TORQUE;
			}
		} else {
			// Example: angle 350, desired 10. The difference of 340 is not below 180, so torque.z
			// gets +TORQUE instead of the −TORQUE that angle > desired would otherwise give.
			if (Math.abs(angle - desiredAngle) < 180) {
				torque.z -= TORQUE;
			} else {
				torque.z += TORQUE;
			}
		}
	}

	public void applyDamage(int damage) {
		health -= damage;
		// Health is clamped at 0, so further damage after death leaves it at 0.
		if (health <= 0) {
			health = 0;
			dead = true;
		}
	}

	public void kill() {
		this.dead = true;
		this.health = 0;
	}
	
	/**
	 * Returns a fraction from 0 to 1. If init received a health of 0, 0f/0f yields NaN.
	 */
	public float getHealth() {
		return (float)health/(float)totalHealth;
	}

	public boolean checkCollides(Circle c) {
		for (int i = 0; i < worldPoints.size(); i++) {
			if (Intersector.overlaps(worldPoints.get(i), c)) {
				return true;
			}
		}
		return false;
	}

	public boolean checkCollides(Rectangle r) {
		for (int i = 0; i < worldPoints.size(); i++) {
			if (Intersector.overlaps(worldPoints.get(i), r)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void limitMomentum(State state) {
		if (state.momentum.len() > SPEED_LIMIT) {
			state.momentum.nor();
			state.momentum.x *= SPEED_LIMIT;
			state.momentum.y *= SPEED_LIMIT;
		}
	}

	/**
	 * The vector is stored by reference. init clears the list, so waypoints must be added after
	 * init.
	 */
	public void addWaypoint(Vector2 w) {
		waypoints.add(w);
	}

	public void drawDebug(ShapeRenderer shapeDebugger) {
		if (isDead()) {
			return;
		}
		for (int i = 0; i < worldPoints.size(); i++) {
			final Circle c = worldPoints.get(i);
			shapeDebugger.circle(c.x, c.y, c.radius, 12);
		}
	}

	public void updateOffScreen() {
		offscreenTimer++;
	}

	public boolean offScreenTooLong() {
		return offscreenTimer >= OFFSCREEN;
	}

	public void setOnScreen() {
		offscreenTimer = 0;
	}

	/**
	 * This is a ratio, not a percentage: momentum.x of 1.25 with a limit of 2.5 gives 0.5.
	 */
	public float getXSpeedAsPercent() {
		return current.momentum.x / SPEED_LIMIT;
	}
	
	/**
	 * Stage 3 is slower and turns harder, stage 5 has more thrust and torque, and every stage uses
	 * the same shot vector.
	 */
	private void initForStage() {
		switch(config.getStage()) {
		case 1:
			THRUST = 30;
			SPEED_LIMIT = 2.5f;
			TORQUE = 0.75f;
			weaponMagnetude.set(0f, 5f, 0f);
			break;
		case 2:
			THRUST = 30;
			SPEED_LIMIT = 2.5f;
			TORQUE = 0.75f;
			weaponMagnetude.set(0f, 5f, 0f);
			break;
		case 3:
			THRUST = 30;
			SPEED_LIMIT = 1.5f;
			TORQUE = 2.0f;
			weaponMagnetude.set(0f, 5f, 0f);
			break;
		case 4:
			THRUST = 30;
			SPEED_LIMIT = 2.5f;
			TORQUE = 0.75f;
			weaponMagnetude.set(0f, 5f, 0f);
			break;
		case 5:
			THRUST = 40;
			SPEED_LIMIT = 2f;
			TORQUE = 1.75f;
			weaponMagnetude.set(0f, 5f, 0f);
			break;
		case 6:
			THRUST = 30;
			SPEED_LIMIT = 2.5f;
			TORQUE = 0.75f;
			weaponMagnetude.set(0f, 5f, 0f);
			break;
		case 7:
			THRUST = 30;
			SPEED_LIMIT = 2.5f;
			TORQUE = 0.75f;
			weaponMagnetude.set(0f, 5f, 0f);
			break;
		default:
			THRUST = 30;
			SPEED_LIMIT = 2.5f;
			TORQUE = 0.75f;
			weaponMagnetude.set(0f, 5f, 0f);
			break;
		}
	}

	public int getStage() {
		return config.getStage();
	}

	public ShipConfig getConfig() {
		return config;
	}
	
}
