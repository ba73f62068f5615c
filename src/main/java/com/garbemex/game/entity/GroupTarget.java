/*
 * Keeps one AI ship that starts dead and is placed by spawn at a random point a given distance
 * from the player, then drawn, damaged and queried through this wrapper. Each update moves a live
 * ship. When the player has a cargo bay, update also counts frames the live ship spends outside
 * its one-unit waypoint circle, and after MAX_AWAY of them moves that circle onto the player's
 * current position. init kills the ship and clears the counter, so the next spawn starts fresh.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.garbemex.game.Assets;
import com.garbemex.game.ShipConfig;
import com.garbemex.game.render.ShipRenderer;

import java.util.Random;

public class GroupTarget {

	private ShipConfig config;
	private int id;
	private Random rng = new Random();
	private final Vector2 waypoint = new Vector2();

	private final Circle waypointBounds = new Circle();

	/**
	 * Number of frames outside the waypoint circle before the circle moves to the player; the
	 * counter goes back to 0 whenever the ship is inside the circle or dead.
	 */
	private final long MAX_AWAY = 500;
	private long awayFromWayPoint = 0;

	private final Ship player;

	private final AiShip target;
	
	private final ShipRenderer shipRenderer;

	public GroupTarget(Ship player, ShipRenderer shipRenderer) {
		this.player = player;
		target = new AiShip();
		// Killed at construction so update, render and the queries treat it as absent until spawn
		// is called.
		target.kill();	//initial state
		this.shipRenderer = shipRenderer;
	}

	/**
	 * Ai behaviour. Check if away from waypoint for too long
	 */
	public void update() {
		if(!target.dead){
			target.update();	//movement
		}
		if (player.hasCargoBay){
			//check if colliding with waypoint
			if(!target.checkCollides(waypointBounds) && !target.isDead()){
				awayFromWayPoint++;
				if ( awayFromWayPoint >= MAX_AWAY){
					awayFromWayPoint = 0;
					waypoint.set(player.getPosition().x, player.getPosition().y);	//follows player when has cargo bay
					waypointBounds.set(waypoint.x, waypoint.y, 1);
				}
			}else{
				awayFromWayPoint = 0;
			}
		}
	}
	
	/**
	 * Kill the target and reset the waypoint timer
	 */
	public void init(){
		target.kill();
		awayFromWayPoint = 0;
	}

	public void render(Batch batch) {
		if (!target.dead){
			shipRenderer.drawTarget(batch, target, config);
		}
	}

	public ShipConfig getConfig() {
		return config;
	}
	
	public int getStage() {
		return target.getStage();
	}

	public void applyDamage(int damage) {
		target.applyDamage(damage);
	}

	public Vector3 getPosition() {
		return target.getPosition();
	}

	public void kill() {
		target.kill();
	}

	public float getAngleToTarget() {
		float angle;
		if(target.isDead()){
			angle = 0;
		}else{
			Vector3 playerPos = player.getPosition();
			Vector3 pos = target.getPosition();
			Vector3 d = pos.sub(playerPos);	//vector from ship to target
			// atan2 measures from the +x axis, so subtracting 90 makes straight up read 0: a
			// target directly above gives 90 - 90 = 0, and one directly to the right gives -90.
			angle = (float) Math.atan2(d.y, d.x) * MathUtils.radiansToDegrees - 90;
		}
		return angle;
	}

	public boolean isPirate() {
		// config stays null until the first spawn, so this is false before then.
		return config != null && ( config.getPack() == Assets.Pack.PIRATE || config.getPack() == Assets.Pack.MISSILE );	//full of pirates or missiles
	}

	public boolean checkCollides(Circle c) {
		if(target.isDead()){
			return false;
		}
		return target.checkCollides(c);
	}

	public boolean isNukable() {	//nemesis and missile packs are excluded
		return target.getConfig().getPack() != Assets.Pack.NEMESIS && target.getConfig().getPack() != Assets.Pack.MISSILE;	
	}

	public boolean onScreen(Rectangle view) {
		return target.checkCollides(view);
	}

	public boolean isDead() {
		return target.isDead();
	}

	public void spawn(IProjectileHandler bulletHandler, ShipConfig config, float distance) {
		// Each axis gets a random magnitude from 1 to 9 with a random sign, so the direction is
		// never zero; e.g. 3 and -4 normalise to (0.6, -0.8), which distance 10 scales to (6, -8)
		// before the player's position is added.
		waypoint.set((rng.nextInt(9) + 1) * (rng.nextBoolean()? -1 : 1 ), (rng.nextInt(9) + 1) * (rng.nextBoolean()? -1 : 1 )).nor().scl(distance).add(player.getPosition().x, player.getPosition().y);
		waypointBounds.set(waypoint.x, waypoint.y, 1);	
		target.init(bulletHandler, player, waypoint.x, waypoint.y, config, rng, 20);
		target.addWaypoint(waypoint);
		this.config = config;
	}

	public int getId() {
		return id;
	}

	public AiShip getTarget() {
		return target;
	}

	public void addXY(float x, float y) {
		target.addXY(x, y);
	}

}
