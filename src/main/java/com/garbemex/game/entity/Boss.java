/*
 * Pooled boss enemy whose stage, set in init, picks its hull layout, speed cap and whether it can
 * warp. Each update runs the base physics step, in which forces pushes along the current
 * orientation and limitMomentum caps the speed. While warping, update also records a position
 * trail. applyDamage counts damage and, in stage 5 only, starts a warp that runs away from the
 * player along X; the warp ends when the boss's x crosses into a window around the player. init
 * must run before use, because reset does nothing and pooled instances keep their old state.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.garbemex.game.math.Quaternion;

import java.util.ArrayList;

public class Boss extends BaseEntity implements Pool.Poolable {
	
	public static enum Direction {
		NORTH_EAST, NORTH_WEST, SOUTH_EAST, SOUTH_WEST, NOT_SET
	}
	
	public static final float SCALE = 3f;
 
	/**
	 * Radian angles used by setDirection; rightAngle is negative, so -sin(rightAngle) is positive
	 * and the EAST directions get a positive x.
	 */
	private final static float leftAngle = 1.3089969f;
	private final static float rightAngle = -1.3089969f;
 
	/**
	 * Both values are overwritten by init per stage and by the warp methods, so these initial
	 * values only matter before init runs.
	 */
	private float THRUST = 10f;
	private float SPEED_LIMIT = 1f;

	private int health;
	private int totalHealth = 100;
	
	private Ship player;
	private int stage;
	
	public float propellerFrameTime = 0;
	
	private final Vector3 vTmp = new Vector3();
	/**
	 * Supplies the trail vectors; entries go back to this pool when they are trimmed from history.
	 */
	private final Pool<Vector3> historyPool = Pools.get(Vector3.class);
	private final ArrayList<Vector3> history = new ArrayList<Vector3>();
 
	/** Damage that must be taken before the boss warps */
	private final int DAMAGE_UNTIL_WARP = 2;
	/** Width of the window around the player in which a warp ends */
	private final float WARP_PAD = 10f;
	/** Offset of the warp window's left edge from the player */
	private final float WARP_PAD2 = 5f;

	/** Current count of damage taken */
	private int damageTaken = 0;
	private boolean warping = false;

	public float stateTime = 0;
		
	/** Constructs a boss instance. */
	public Boss() {
		initPoints();
	}
	
	private Direction direction = Direction.NOT_SET;
	
	private final Vector3 directionVector = new Vector3();
	
	public Direction getDirection() {
		return direction;
	}
	
	/**
	 * Builds a unit direction from the chosen angle and turns the orientation from +Y to it. NORTH
	 * and SOUTH differ only in the sign of y, and NOT_SET falls through to the SOUTH_WEST vector.
	 */
	public void setDirection(Direction direction) {
		this.direction = direction;

		switch (direction) {
			case NORTH_EAST:
				directionVector.set((float) -Math.sin(rightAngle), (float) Math.cos(rightAngle), 0);
				break;
			case NORTH_WEST:
				directionVector.set((float) -Math.sin(leftAngle), (float) Math.cos(leftAngle), 0);
				break;
			case SOUTH_EAST:
				directionVector.set((float) -Math.sin(rightAngle), (float) -Math.cos(rightAngle), 0);
				break;
			case SOUTH_WEST:
			default:
				directionVector.set((float) -Math.sin(leftAngle), (float) -Math.cos(leftAngle), 0);
				break;
		}
		
		current.orientation.set(Quaternion.getRotationTo(Vector3.Y, directionVector));
	}

	/**
	 * Initializes an instance for action.
	 * @param x world x coordinate
	 * @param y world y coordinate
	 */
	public void init(float x, float y, int stage, Ship player) {
		current.zero();
		current.position.set(x, y, 0);
		this.player = player;
		this.stage = stage;
		
		// stage must be assigned before setPoints, since it picks the hull layout from it;
		// updateWorldPoints then places the circles at the new position.
		setPoints();
		updateWorldPoints();
		
		this.health = 24;
		// totalHealth follows health, so getHealth returns a 0..1 fraction, for example 18 of 24
		// gives 0.75.
		this.totalHealth = health;
		
		this.dead = false;
		
		vTmp.set(1f, 0f, 0f);
		// Starts facing +X, although direction is left NOT_SET below.
		current.orientation.set(Quaternion.getRotationTo(Vector3.Y, vTmp));

		// Only the speed cap changes with stage: stages 2 to 4 use their stage number, and stage 5
		// and any other value use 1.
		switch (stage) {
			case 2:
				THRUST = 10f;
				SPEED_LIMIT = 2f;
				break;
			case 3:
				THRUST = 10f;
				SPEED_LIMIT = 3f;
				break;
			case 4:
				THRUST = 10f;
				SPEED_LIMIT = 4f;
				break;
			case 5:
			default:
				THRUST = 10f;
				SPEED_LIMIT = 1f;
				break;
		}
		
		stateTime = 0;
		// Returns every trail vector to the pool before the list is emptied, so a reused boss
		// starts with no trail.
		for (int i = history.size(); --i >= 0; ) historyPool.free(history.get(i));
		history.clear();
		historyPool.clear();

		direction = Direction.NOT_SET;

		damageTaken = 0;
		warping = false;
	}
	
	public ArrayList<Vector3> getHistory() {
		return history;
	}
	
	@Override
	public void update() {
		super.update();

		if(warping) {
			Vector3 v = historyPool.obtain();
			v.set(current.position.x, current.position.y, stateTime);
			history.add(v);

			// At least two samples are needed to compare the previous and current x, so the first
			// warping update can never end the warp.
			if (history.size() >= 2) {
				// Left edge of the window around the player where the warp ends
				float xWarpDest = player.getPosition().x - WARP_PAD2;
	
				// Previous position was outside the window
				if (!((history.get(history.size() - 2).x >= xWarpDest) && (history.get(history.size() - 2).x <= (xWarpDest + WARP_PAD)))) {
					// Current position is inside it
					if (current.position.x >= xWarpDest && current.position.x <= (xWarpDest + WARP_PAD)) {
						warpItDown();
					}
				}
			}
		}

		// Removes one oldest entry per update. While warping this holds the trail at 14 entries
		// after each update; once the warp stops it drains one entry per update.
		if(history.size() > 0 && (history.size() >= 15 || !warping)) {
			Vector3 v = history.get(0);
			historyPool.free(v);
			history.remove(v);
		}
	}
	
	public int getStage() {
		return stage;
	}
	
	@Override
	protected void forces(State state, Vector3 force, Vector3 torque) {
		// Only the force is written; torque is left as it was passed in.
		force.set(0, 0, 0);

		// Apply thrust
		current.orientation.thrust(force, THRUST);
	}
	
	@Override
	protected void limitMomentum(State s) {
		// Rescales the x and y of the normalized momentum to the cap, for example (3, 4, 0) with a
		// cap of 1 becomes (0.6, 0.8, 0).
		if(s.momentum.len() > SPEED_LIMIT) {
			s.momentum.nor();
			s.momentum.x *= SPEED_LIMIT;
			s.momentum.y *= SPEED_LIMIT;
		}
	}

	/**
	 * Allocates the hull points; their positions and radii are set per stage in setPoints.
	 */
	private void initPoints() {
		// Seven points, the most that any stage uses (stage 4); stages that use fewer shrink the
		// rest in resetPoints.
		addPoint(0, 0, 0.01f);
		addPoint(0, 0, 0.01f);
		addPoint(0, 0, 0.01f);
		addPoint(0, 0, 0.01f);
		addPoint(0, 0, 0.01f);
		addPoint(0, 0, 0.01f);
		addPoint(0, 0, 0.01f);
	}

	@Override
	public int getAngle() {
		return Math.round(current.orientation.getRoll());
	}
	
	@Override
	public void reset() {
		// do nothing
	}
	
	public float getHealth() {
		return (float) health / (float) totalHealth;
	}

	public boolean getWarping() {
		return warping;
	}

	/**
	 * Health stops at 0 and marks the boss dead. Otherwise, once the damage taken adds up to 2
	 * (for example two hits of 1), a stage-5 boss warps. damageTaken is cleared only by warpItDown
	 * and init.
	 */
	public void applyDamage(int damage) {
		this.health -= damage;
		this.damageTaken += damage;

		if (health <= 0) {
			this.dead = true;
			this.health = 0;
		} else if(damageTaken >= DAMAGE_UNTIL_WARP) {
			if (stage == 5) {
				warpItUp();
			}
		}
	}
	
	public boolean checkCollides(Circle c) {
		// Returns true on the first hull circle that overlaps c.
		for (int i = 0; i < worldPoints.size(); ++i) {
			if (Intersector.overlaps(worldPoints.get(i), c)) {
				return true;
			}
		}
		
		return false;
	}
	
	public void drawDebug(ShapeRenderer shapeDebugger) {
		if(!dead) {
			for(int i=0; i < worldPoints.size(); i++) {
				Circle c = worldPoints.get(i);
				shapeDebugger.circle(c.x, c.y, c.radius, 24);
			}
		} else return;
	}
	
	private void resetPoints() {
		for (int i = 0; i < points.size(); ++i) {
			// Unused points keep a 0.001 radius at the center, so they add almost nothing to hit
			// tests.
			points.get(i).set(0, 0, 0.001f);
		}
	}
	
	public void setPoints() {
		resetPoints();
		
		switch (stage) {
			case 2:
				points.get(0).set(0, 1.8000001f, 0.75f);
				points.get(1).set(0, 0.90000004f, 0.75f);
				points.get(2).set(0, 0f, 0.6f);
				points.get(3).set(0, -0.90000004f, 0.45000002f);
				points.get(4).set(0, -1.8000001f, 0.3f);
				break;
			case 3:
				points.get(0).set(0, 0.90000004f, 0.75f);
				points.get(1).set(0, 0f, 0.75f);
				points.get(2).set(0, -0.90000004f, 0.75f);
				break;
			case 4:
				points.get(0).set(0, 2.6999998f, 0.75f);
				points.get(1).set(0, 1.8000001f, 0.75f);
				points.get(2).set(0, 0.90000004f, 0.75f);
				points.get(3).set(0, 0f, 0.75f);
				points.get(4).set(0, -0.90000004f, 0.75f);
				points.get(5).set(0, -1.8000001f, 0.6f);
				points.get(6).set(0, -2.6999998f, 0.45000002f);
				break;
			case 5:
				points.get(0).set(0, 0, 0.75f);
				break;
			default:
				points.get(0).set(0, 1.2f, 1.5f);
				points.get(1).set(0, 0f, 1.8000001f);
				points.get(2).set(0, -1.2f, 1.3499999f);
				break;
		}
	}

	/**
	 * Respawns the boss moving along the X axis.
	 * 
	 * @param x    x coordinate
	 * @param y    y coordinate
	 * @param vx   x direction
	 */
	public void respawn(float x, float y, float vx) {
		// Resets motion and position but leaves health, stage, warp state and trail as they were.
		current.zero();
		current.position.set(x, y, 0);
		
		vTmp.set(vx, 0, 0);
		// A negative vx faces -X and a positive one +X; only the sign counts after the rotation.
		current.orientation.set(Quaternion.getRotationTo(Vector3.Y, vTmp));

		updateWorldPoints();
	}

	public void explode() {
		Effects.inst().explodePoints(worldPoints);
	}
	
	private void warpItUp() {
		// The guard stops a warp that is already running from being restarted. Thrust 100 and cap
		// 30 replace the stage values until warpItDown.
		if(!warping && stage == 5) {
			warping = true;
			THRUST = 100;
			SPEED_LIMIT = 30;

			// Heads away from the player: a boss left of the player moves further left.
			if (current.position.x < player.getPosition().x) {
				vTmp.set(-1f, 0f, 0f);
			} else {
				vTmp.set(1f, 0f, 0f);
			}

			current.orientation.set(Quaternion.getRotationTo(Vector3.Y, vTmp));
		}
	}

	private void warpItDown() {
		if(stage == 5) {
			warping = false;
			damageTaken = 0;
			// Restores the same thrust and cap that init gives stage 5.
			THRUST = 10f;
			SPEED_LIMIT = 1f;
		}
	}

}
