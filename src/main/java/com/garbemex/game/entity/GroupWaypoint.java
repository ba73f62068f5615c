package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Random;

/**
 * A fixed set of points arranged around a circle, from which a random one can be picked.
 *
 */
public class GroupWaypoint {
	
	/**
	 * Each point i is taken at step i*(TOTAL/2) around the circle, so an odd TOTAL visits every
	 * slot once; with 5 the order is 0,2,4,1,3, a star shape.
	 */
	private static final int TOTAL = 5;
	private float width2;
	private float height2;

	private Random rng;
	
	private final ArrayList<Vector2> originalWaypoints = new ArrayList<Vector2>();	

	private final ArrayList<Vector2> waypoints = new ArrayList<Vector2>();	
	private final Vector2 tmp = new Vector2();
	private final float RADS = MathUtils.PI / 180;


	public GroupWaypoint() {
		for(int i=0;i< TOTAL; ++i){
			waypoints.add( new Vector2());
			originalWaypoints.add( new Vector2());
		}
	}

	public void update(){
		for (int i=0;i<waypoints.size() ; ++i){
			
		}
	}

	/**
	 * Place the points around the centre of a bounding rectangle
	 * 
	 * @param width
	 * @param height
	 * @param startX left
	 * @param startY bottom
	 * @param rng
	 */
	public void init (float width, float height, float startX, float startY, Random rng){
		this.width2 = width / 2;
		this.height2 = height / 2;
		this.rng = rng;
		// Random rotation in whole degrees, 0..359, so each init turns the whole set.
		int seed = rng.nextInt(360);
		// Points lie 8 units from the rectangle centre, whatever its size.
		float mag = 8;
		for( int i=0; i < TOTAL; ++i){
			getPoint(i, seed, TOTAL, tmp);
			tmp.scl(mag);
			waypoints.get(i).set(width2 + startX + tmp.x, height2 + startY + tmp.y);
		}
	}

	/**
	 * Needs init first; before it rng is null.
	 */
	public Vector2 getRandom() {
		return waypoints.get(rng.nextInt(TOTAL));  
	}

	public void drawDebug(ShapeRenderer shapeDebugger) {
		for (int i=0;i<TOTAL ; ++i){
			Vector2 w = waypoints.get(i);
			shapeDebugger.circle(w.x, w.y, 0.5f, 12);
		}
	}

	private void getPoint(float index, float seed, float divs, Vector2 result) {
		//arranged so each point is separated by the same distance when linked to its neighbour (follows the curve)
		int i = (int) (divs/2);
		float angle = ((MathUtils.PI2 / divs) * index * i) - (RADS * seed); //radians
		// sin for x and cos for y puts angle 0 straight up and turns clockwise.
		result.set( (float) Math.sin(angle), (float) Math.cos(angle) );
	}

	
}
