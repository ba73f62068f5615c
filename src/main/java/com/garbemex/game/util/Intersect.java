/*
 * Circle-overlap and segment-circle tests built on libgdx Intersector. They reuse two static
 * Circle objects instead of allocating, so all calls share that state and belong on a single
 * thread.
 */
package com.garbemex.game.util;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class Intersect {
	private static final Circle c1 = new Circle();
	private static final Circle c2 = new Circle();

	public static boolean overlaps(Vector2 pos1, float radius1, Vector2 pos2, float radius2) {
		c1.x = pos1.x;
		c1.y = pos1.y;
		c1.radius = radius1;
		c2.x = pos2.x;
		c2.y = pos2.y;
		c2.radius = radius2;
		return Intersector.overlaps(c1, c2);
	}

	/**
	 * The same test with the second centre taken from a Vector3, whose z is ignored.
	 */
	public static boolean overlaps(Vector2 pos1, float radius1, Vector3 pos2, float radius2) {
		c1.x = pos1.x;
		c1.y = pos1.y;
		c1.radius = radius1;
		c2.x = pos2.x;
		c2.y = pos2.y;
		c2.radius = radius2;
		return Intersector.overlaps(c1, c2);
	}

	public static boolean overlaps(Vector2 start, Vector2 end, Vector2 center, float radius) {
		// intersectSegmentCircle takes the squared radius, hence radius times radius.
		return Intersector.intersectSegmentCircle(start, end, center, radius * radius);
	}
}
