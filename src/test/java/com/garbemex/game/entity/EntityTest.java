/*
 * Checks the entity physics that bullets and missiles share: one momentum step per update, a
 * missile keeping its heading with no target, and contact reports that fire once per ongoing
 * contact. The private contact methods are reached by reflection, and the tick counter is set
 * directly to stand for the passing updates.
 */
package com.garbemex.game.entity;

import static com.garbemex.game.GameDriver.setField;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector3;
import com.garbemex.game.math.Line;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The physics that every plane, bullet and missile of a run moves by.
 */
public class EntityTest {

    @Test
    public void anUpdateMovesTheMomentumOneStep() {
        Bullet b = new Bullet();
        b.init(0, 0, 1, 0, Bullet.BulletColor.WHITE);
        b.update();
        // The step is measured between the first and second update, 0.01 within 1e-5.
        float x = b.getPosition().x;
        b.update();
        assertEquals(0.01f, b.getPosition().x - x, 1e-5f);
    }

    @Test
    public void aMissileWithNoTargetFliesOnAsItWasLaunched() {
        Missile m = new Missile();
        // Launched along (0, -1, 0), it starts at angle 180; after 200 updates with no targets it
        // is still within 10 degrees.
        m.init(null, 0, 0, new Vector3(0, -1, 0), Missile.MissileColor.RED);
        assertEquals(180, m.getAngle());
        for (int i = 0; i < 200; i++) {
            m.update(new ArrayList<>());
        }
        assertEquals(180, m.getAngle(), 10);
    }

    @Test
    public void aContactThatGoesOnIsNotReportedAgainWhenAnEarlierOneEnds() throws Exception {
        Bullet b = new Bullet();
        int[] reported = {0};
        b.listener = e -> reported[0]++;
        Line floor = new Line();
        floor.init(0, 0, 10, 0, 0, 1);
        Line wall = new Line();
        wall.init(0, 0, 0, 10, 1, 0);
        Method touch = BaseEntity.class.getDeclaredMethod("notifyCollision", Line.class);
        Method expire = BaseEntity.class.getDeclaredMethod("expireContacts");
        touch.setAccessible(true);
        expire.setAccessible(true);

        // At tick 0 the floor and the wall each start a contact, so two reports.
        touch.invoke(b, floor);
        touch.invoke(b, wall);
        // the next tick only the wall still touches, so the floor's contact ends
        setField(b, "ticks", 1L);
        touch.invoke(b, wall);
        // Ending the floor's contact must not reset the wall's, so its touch at tick 2 counts as
        // ongoing and the total stays 2.
        expire.invoke(b);
        setField(b, "ticks", 2L);
        touch.invoke(b, wall);
        assertEquals(2, reported[0]);
    }
}
