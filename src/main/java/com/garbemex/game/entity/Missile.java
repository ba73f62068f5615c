/*
 * A homing missile moved through the inherited rigid-body state. init picks fast player tuning or
 * slower AI tuning and points the body along the launch direction. Each update re-aims at a live
 * target, runs the base update, refreshes the collision circle and emits a smoke puff every
 * SMOKE_TIME updates. forces supplies constant forward thrust plus damped steering torque toward
 * the desired heading, and limitMomentum caps the planar speed.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.garbemex.game.math.Quaternion;

public class Missile extends BaseEntity{

	public enum MissileColor {RED, BLUE, BLACK, GREEN}
	public static final float RADIUS = 0.25f;
	private static final Vector3 vTmp = new Vector3();
	private MissileColor colour;
	private BaseEntity target;
	private final Vector2 desiredVelocity = new Vector2();
	public final Circle bounds = new Circle();
	private boolean dead = false;

	private float THRUST = 30f;
	private float SPEED_LIMIT = 3.5f;
	private float TORQUE = 1.0f;	

	private int SMOKE_TIME = 5;
	private int smokeCounter = 0;

	public Missile() {
		initPoints();
	}

	//Angle is offset by 90 degrees
	public void init(BaseEntity target, float x, float y, Vector3 direction, MissileColor colour) {
		this.target = target;

		// target must be assigned first because this test reads it; a null target or a Ship target
		// gets the AI tuning.
		if (isPlayerMissile()){
			THRUST = 120f;
			SPEED_LIMIT = 6f;
			TORQUE = 12f;
			SMOKE_TIME = 3;
		}else{
			THRUST = 30f;
			SPEED_LIMIT = 3.5f;
			TORQUE = 1.0f;		
			SMOKE_TIME = 5;
		}

		current.zero();		
		current.momentum.set(0, 0, 0);
		current.position.set(x, y, 0);
		current.orientation.set(Quaternion.getRotationTo(Vector3.Y, direction));
		// The launch direction is the heading until a live target replaces it.
		desiredVelocity.set(direction.x, direction.y);
		updateDesiredVelocity();

		dead = false;
		updateBounds();
		this.colour = colour;
	}

	private void initPoints() {
		//points
		addPoint(0, 0.2625f, 0.3f);	//0
		addPoint(0, 0, 0.3f);	//1

	}

	private void updateDesiredVelocity() {
		// With no live target the last heading is kept, which after init is the launch direction.
		if(target != null && !target.isDead()){
			vTmp.set( target.getPosition().sub(getPosition()).nor());
			desiredVelocity.set(vTmp.x, vTmp.y);
		}
	}

	@Override
	public void update() {	
		updateDesiredVelocity();
		super.update();
		updateBounds();
		++smokeCounter;
		if(smokeCounter >= SMOKE_TIME){
			smokeCounter = 0;
			Effects.inst().missileTrail(current.position.x, current.position.y);
		}
	}

	@Override
	protected void forces(State state, Vector3 force, Vector3 torque) {
		force.set(0f, 0f, 0f);
		torque.set(0, 0, 0);

		//thrust
		current.orientation.thrust(force, THRUST);

		//apply damping 
		torque.sub(state.angularVelocity);

		//steering
		float desiredAngle = desiredVelocity.angle() - 90f;	
		// Shifts the heading into the 0 to 360 range with 0 meaning straight up: a desired
		// direction of (1, 0) gives 0 - 90 = -90, stored as 270.
		if (desiredAngle < 0){
			desiredAngle += 360f;
		}

		float angle = getAngle();
		// Turns the shorter way round: at angle 10 with desired 350 the gap is 340, which is not
		// under 180, so torque goes negative and the missile swings back through 0.
		if (angle < desiredAngle){
			if ( Math.abs(angle - desiredAngle) < 180f  ){
				torque.z += TORQUE;
			}else{
				torque.z -= TORQUE;
			}
		}else{
			if ( Math.abs(angle - desiredAngle) < 180f  ){
				torque.z -= TORQUE;
			}else{
				torque.z += TORQUE;
			}
		}
	}

	@Override
	protected void limitMomentum(State state) {
		// Only x and y are rescaled after normalising; e.g. momentum (6, 8) with limit 6 becomes
		// (3.6, 4.8).
		if(state.momentum.len() > SPEED_LIMIT){
			state.momentum.nor();
			state.momentum.x *= SPEED_LIMIT;
			state.momentum.y *= SPEED_LIMIT;
		}
	}

	private void updateBounds() {
		bounds.set(current.position.x, current.position.y, RADIUS);
	}

	public boolean checkCollides(Rectangle r) {
		return Intersector.overlaps(bounds, r);
	}

	public boolean checkCollides(Circle c) {
		return Intersector.overlaps(c, bounds);
	}

	@Override
	public boolean isDead() {
		return dead;
	}

	public void kill() {
		dead = true;
	}

	public void drawDebug(ShapeRenderer shapeDebugger) {
		if(!isDead()){
			shapeDebugger.circle(bounds.x, bounds.y, RADIUS, 12);
		}
	}

	private boolean isPlayerMissile() {
		return target != null && !(target instanceof Ship);
	}

	public MissileColor getColour() {
		return colour;
	}

	@Override
	public void addXY(float x, float y) {
		super.addXY(x, y);
		updateBounds();
	}

}
