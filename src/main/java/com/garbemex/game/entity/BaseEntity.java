/*
 * Simulates a rigid body that collides with 2D lines, advancing its state by one fourth-order
 * Runge-Kutta step on each update. Each stage builds a derivative from the abstract forces hook
 * plus impulse, penalty and damping forces from circle points pressing into lines; the weighted
 * sum of the stages then moves the current state. Collisions are off after init until
 * setIgnoreCollisions(false) is called. Contacts are tracked per tick, so the listener and
 * onCollision hook fire once when a line is first touched, not on every stage or tick of a lasting
 * contact. All math objects are reused fields, so vectors returned by getters are overwritten by
 * later calls.
 */
package com.garbemex.game.entity;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.garbemex.game.math.Line;
import com.garbemex.game.math.Matrix;
import com.garbemex.game.math.Plane;
import com.garbemex.game.math.Quaternion;

import java.util.ArrayList;

public abstract class BaseEntity
{

    /**
     * Gain on approach speed for the collision impulse. With bounce and penaltyStiffness, an
     * approach speed of 2 at depth 0.4 gives 200 + 400 + 40 = 640 along the contact normal.
     */
    private static final float impulseScale = 100;
    private static final float bounce = 50;
    private static final float penaltyStiffness = 1000;
    private static final float timeStep = 0.0016666667f; // rkDelta / 6, weight of the RK4 sum
    /**
     * Fixed length of each update step, independent of frame time; the stages sample at half of it
     * and at all of it.
     */
    private static final float rkDelta = 0.01f;

    public interface PhysicsCollisionListener
    {
        void onCollision(BaseEntity entity);
    }
    /**
     * Also gates notifications: while it is null, notifyCollision and the onCollision hook are
     * never reached.
     */
    public PhysicsCollisionListener listener = null;
    private boolean ignoreCollisions = false;
    protected boolean dead = false;
    /**
     * Count of update calls since init; contacts are stamped with it to tell this tick's touches
     * from older ones.
     */
    private long ticks = 0;

    public BaseEntity()
    {
    }

    /**
     * Resets the tick counter and switches collisions off, so lines have no effect until
     * setIgnoreCollisions(false) is called.
     */
    public void init()
    {
        ticks = 0;
        ignoreCollisions = true;
    }

    /**
     * Primary fields are integrated, and the secondary fields plus bodyToWorld are derived from
     * them by recalculate, so they are stale after a direct change to a primary field until
     * recalculate runs.
     */
    public class State
    {
        //primary
        public final Vector3 position = new Vector3();
        public final Vector3 momentum = new Vector3(); // linear momentum
        public final Quaternion orientation = new Quaternion();
        public final Vector3 angularMomentum = new Vector3();
        public final Matrix bodyToWorld = new Matrix();
        //secondary
        public final Vector3 velocity = new Vector3();
        public final Quaternion spin = new Quaternion();
        public final Vector3 angularVelocity = new Vector3();

        public void zero()
        {
            position.set(0, 0, 0);
            momentum.set(0, 0, 0);
            orientation.set(0, 0, 0, 1);
            angularMomentum.set(0, 0, 0);
            bodyToWorld.zero();

            velocity.set(0, 0, 0);
            spin.set(0, 0, 0, 1);
            angularVelocity.set(0, 0, 0);
        }

        //all primary state vars are already transformed and ready to go here.
        //(angular momentum and orientation are assumed to be in world space)
        public void recalculate()
        {
            //update velocities from momentums
            velocity.set(momentum);
            // Velocity is set equal to momentum, so mass is taken as 1; the fixed inertia of 1/6
            // makes angular velocity six times angular momentum, e.g. an angular momentum of 0.5
            // on z gives 3.
            float inertia = 1f / 6f;
            float inverseInertia = 1f / inertia;
            angularVelocity.x = angularMomentum.x * inverseInertia;
            angularVelocity.y = angularMomentum.y * inverseInertia;
            angularVelocity.z = angularMomentum.z * inverseInertia;
            //normalize orientation
            orientation.normalise();
            //calc spin from angular momentum.
            spin.w = 0.5f * (orientation.w * 0.0f - angularVelocity.x * orientation.x - angularVelocity.y * orientation.y - angularVelocity.z * orientation.z);
            // Together with the w line above, these compute 0.5 times the quaternion product of
            // (0, angularVelocity) and orientation, the rate of change of orientation; orientation
            // is normalised first so this rate matches a unit rotation.
            spin.x = 0.5f * (orientation.x * 0.0f + angularVelocity.x * orientation.w + angularVelocity.y * orientation.z - angularVelocity.z * orientation.y);
            spin.y = 0.5f * (orientation.y * 0.0f - angularVelocity.x * orientation.z + angularVelocity.y * orientation.w + angularVelocity.z * orientation.x);
            spin.z = 0.5f * (orientation.z * 0.0f + angularVelocity.x * orientation.y - angularVelocity.y * orientation.x + angularVelocity.z * orientation.w);

            //build bodyToWorld matrix.
            bodyToWorld.translate(position, orientation);

        }

        /** Copies the primary values of state; recalculate rebuilds the secondary ones. */
        public State set(State state)
        {
            // Returns this so the call can be passed straight to evaluate, as update does;
            // secondaries and bodyToWorld keep their previous values until recalculate runs.
            position.set(state.position);
            momentum.set(state.momentum);
            orientation.set(state.orientation);
            angularMomentum.set(state.angularMomentum);
            return this;
        }
    }

    /**
     * The state at the start of each update; the RK4 stages are sampled from copies of it in stage.
     */
    protected final State current = new State();
    /**
     * Scratch state, reset from current before each of the three later RK4 stages.
     */
    private final State stage = new State();

    /**
     * Rates for one RK4 stage: velocity and spin are read from the state, while force and torque
     * are summed by forces and collision.
     */
    private class Derivative
    {
        public Vector3 velocity = new Vector3();
        public Vector3 force = new Vector3();
        public Quaternion spin = new Quaternion();
        public Vector3 torque = new Vector3();

        public void copyFrom(Derivative ref)
        {
            velocity.set(ref.velocity);
            force.set(ref.force);
            torque.set(ref.torque);
            spin.x = ref.spin.x;
            spin.y = ref.spin.y;
            spin.z = ref.spin.z;
            spin.w = ref.spin.w;
        }

        /**
         * Zeroes force and torque so that each stage sums them from scratch.
         */
        public void copyFrom(State state)
        {
            force.set(0, 0, 0);
            torque.set(0, 0, 0);
            velocity.set(state.velocity);
            spin.x = state.spin.x;
            spin.y = state.spin.y;
            spin.z = state.spin.z;
            spin.w = state.spin.w;
        }
    }

    /**
     * Each point is a circle in body space; worldPoints holds the same circle at the same index,
     * moved by the current pose.
     */
    final protected ArrayList<Circle> points = new ArrayList<>(); //local space points
    final protected ArrayList<Circle> worldPoints = new ArrayList<>(); //transformed.


    /**
     * Collects one stage, then out receives a copy, so d1 to d4 can all be read at the end of
     * update.
     */
    private final Derivative tmpDerivative = new Derivative();
    private final Derivative d1 = new Derivative();
    private final Derivative d2 = new Derivative();
    private final Derivative d3 = new Derivative();
    private final Derivative d4 = new Derivative();

    /**
     * A line that was touched with approaching velocity; valid marks the slot as in use and
     * tickStamp records the last tick it was touched.
     */
    private class Contact
    {
        public final Line line = new Line();
        public boolean valid = true;
        public long tickStamp = -1;
    }

    /**
     * Slots are never removed, only marked invalid and reused.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();

    private void evaluate(ArrayList<Line> lines, State state, Derivative out )
    {
        //speed first, then momentum/angular momentum.
        tmpDerivative.copyFrom(state);
        // forces must add into the zeroed vectors; collision then adds its share on top.
        forces(state, tmpDerivative.force, tmpDerivative.torque );
        if (!ignoreCollisions)
        {
            collision(lines, state, tmpDerivative.force, tmpDerivative.torque); //this may adjust one or both the above vectors, if a collision occurs with a line.
        }
        out.copyFrom(tmpDerivative);
    }

    /**
     * Advances a copy of the start state by an earlier stage's derivative over dt with an Euler
     * step, rebuilds its secondaries, then evaluates the rates at that point.
     */
    private void evaluate(ArrayList<Line> lines, State state,  float dt,  Derivative out, Derivative d)
    {
        //applying the derivative over time, to state.
        state.position.x += d.velocity.x * dt;
        state.position.y += d.velocity.y * dt;
        state.position.z += d.velocity.z * dt;
        state.momentum.x += d.force.x * dt;
        state.momentum.y += d.force.y * dt;
        state.momentum.z += d.force.z * dt;
        state.orientation.x += d.spin.x * dt;
        state.orientation.y += d.spin.y * dt;
        state.orientation.z += d.spin.z * dt;
        state.orientation.w += d.spin.w * dt;
        state.angularMomentum.x += d.torque.x * dt;
        state.angularMomentum.y += d.torque.y * dt;
        state.angularMomentum.z += d.torque.z * dt;
        //recalculate the secondaries.
        state.recalculate();

        evaluate(lines, state, out);
    }

    private final ArrayList<Line> empty = new ArrayList<>();

    public void update()
    {
        update(empty);
    }

    /**
     * One RK4 step of rkDelta: d1 at the start, d2 and d3 at the midpoint using d1 and then d2, d4
     * at the end using d3. The start state then moves by (d1 + 2 d2 + 2 d3 + d4) times rkDelta /
     * 6.
     */
    public void update(ArrayList<Line> lines)
    {
        ticks += 1;
        evaluate(lines, current, d1);
        // Each later RK4 stage starts again from the step's start state, current.
        evaluate(lines, stage.set(current), rkDelta * 0.5f, d2, d1);
        evaluate(lines, stage.set(current), rkDelta * 0.5f, d3, d2);
        evaluate(lines, stage.set(current), rkDelta, d4, d3);

        // For example, stage velocities of 1, 2, 2 and 1 along x give (1 + 8 + 1) × 0.01 / 6 ≈
        // 0.0167.
        current.position.x += (d1.velocity.x + (2f * (d2.velocity.x + d3.velocity.x)) + d4.velocity.x) * timeStep;
        current.position.y += (d1.velocity.y + (2f * (d2.velocity.y + d3.velocity.y)) + d4.velocity.y) * timeStep;
        current.position.z += (d1.velocity.z + (2f * (d2.velocity.z + d3.velocity.z)) + d4.velocity.z) * timeStep;
        current.momentum.x += (d1.force.x + (2f * (d2.force.x + d3.force.x)) + d4.force.x) * timeStep;
        current.momentum.y += (d1.force.y + (2f * (d2.force.y + d3.force.y)) + d4.force.y) * timeStep;
        current.momentum.z += (d1.force.z + (2f * (d2.force.z + d3.force.z)) + d4.force.z) * timeStep;
        current.orientation.x += (d1.spin.x + (2f * (d2.spin.x + d3.spin.x)) + d4.spin.x) * timeStep;
        current.orientation.y += (d1.spin.y + (2f * (d2.spin.y + d3.spin.y)) + d4.spin.y) * timeStep;
        current.orientation.z += (d1.spin.z + (2f * (d2.spin.z + d3.spin.z)) + d4.spin.z) * timeStep;
        current.orientation.w += (d1.spin.w + (2f * (d2.spin.w + d3.spin.w)) + d4.spin.w) * timeStep;
        current.angularMomentum.x += (d1.torque.x + (2f * (d2.torque.x + d3.torque.x)) + d4.torque.x) * timeStep;
        current.angularMomentum.y += (d1.torque.y + (2f * (d2.torque.y + d3.torque.y)) + d4.torque.y) * timeStep;
        current.angularMomentum.z += (d1.torque.z + (2f * (d2.torque.z + d3.torque.z)) + d4.torque.z) * timeStep;

        // limitMomentum runs on the summed result before world points and secondaries are
        // refreshed, so any clamp shows in velocity at once.
        limitMomentum(current);
        updateWorldPoints();
        current.recalculate();
        // Runs after all four stages, so a contact touched in any stage this tick stays valid; one
        // not touched becomes invalid, and the next touch of that line counts as new.
        expireContacts();
    }

    private final Circle worldPoint = new Circle(0, 0, 0);
    private final Vector2 tmpPosition = new Vector2();

    /**
     * Checks every point against every line. Centres come from toWorldPos, which reads
     * current.bodyToWorld, so every stage places points by the step's start pose while arms and
     * velocities come from the stage state.
     */
    private void collision(ArrayList<Line> lines, State state, Vector3 force, Vector3 torque)
    {
        for (int i = 0; i < lines.size(); i += 1)
        {
            for (int j = 0; j < points.size(); j += 1)
            {
                worldPoint.set(points.get(j));
                toWorldPos(worldPoint.x, worldPoint.y, tmpPosition);
                worldPoint.set(tmpPosition.x, tmpPosition.y, worldPoint.radius);
                collisionForPoint(state, force, torque, worldPoint, lines.get(i));
            }
        }
    }

    private final Vector3 diff = new Vector3();
    private final Vector3 surfaceOffset = new Vector3();
    private final Vector3 nPt = new Vector3();
    private final Vector3 tmp3 = new Vector3();
    private final Plane tmpPlane = new Plane();

    private void collisionForPoint(State state, Vector3 force, Vector3 torque, Circle ptWorld, Line line)
    {
        // Returns early when the centre is behind the line's normal or at least a radius from the
        // nearest point; a NaN length also fails the test.
        Vector2 tmp = line.nearestPoint(ptWorld.x, ptWorld.y);
        nPt.set(tmp.x, tmp.y, 0);
        diff.set(ptWorld.x, ptWorld.y, 0).sub(nPt);
        tmp3.set(line.n.x, line.n.y, 0);
        if (diff.dot(tmp3) < 0)
        {
            return; // point is behind the line's normal.
        }

        float len = diff.len();
        if (!(len < ptWorld.radius))
        {
            return;
        }
        diff.nor();
        //make contact tangent a plane.
        surfaceOffset.set(diff).scl(ptWorld.radius);
        //now make plane point at point of contact with normal of diff.
        tmpPlane.normal.set(diff.x, diff.y, 0);
        // The contact plane passes through the nearest line point, with its normal running from
        // that point toward the centre.
        tmpPlane.constant = tmpPlane.normal.dot(nPt);
        // tmpVector becomes the circle's point deepest toward the line: for radius 1 and a centre
        // 0.6 from the line, it lies 0.4 past the plane, which becomes the violation below.
        tmpVector.set(ptWorld.x, ptWorld.y, 0).sub(surfaceOffset);
        collisionForPoint(state, force, torque, tmpVector, line, tmpPlane, nPt);
    }

    private final Vector3 velocity = new Vector3();
    private final Vector3 dampingForce = new Vector3();
    private final Vector3 penaltyForce = new Vector3();
    private final Vector3 collisionForce = new Vector3();
    private final Vector3 tmpVector = new Vector3();
    private final Vector3 tmpVector2 = new Vector3();

    /**
     * Adds contact forces for one deepest point. The impulse applies only while the point
     * approaches; the penalty and damping forces apply whenever the point is past the plane. Each
     * force adds its torque about state.position.
     */
    private void collisionForPoint(State state, Vector3 force, Vector3 torque, Vector3 point, Line line, Plane plane, Vector3 pointOfContact)
    {
        // Computed first because the caller passes tmpVector as point, and the next step
        // overwrites tmpVector with the arm from the body centre.
        float constraintViolation = plane.constant - point.dot(plane.normal);
        if (constraintViolation > 0)
        {
            // contact: point is inside the plane.
            tmpVector.set(point).sub(state.position);

            //point on shape is here, so calculate its velocity...
            tmpVector2.set(state.angularVelocity).crs(tmpVector);
            // Point velocity is angular velocity crossed with the arm, plus momentum, which equals
            // linear velocity under unit mass; relativevelocity is positive when the point moves
            // against the normal.
            velocity.set(tmpVector2).add(state.momentum);
            float relativevelocity = -plane.normal.dot(velocity);

            if (relativevelocity > 0)
            {
                //collision impulse
                collisionForce.set(plane.normal).scl(impulseScale * relativevelocity);

                force.add(collisionForce);
                tmpVector2.set(tmpVector).crs(collisionForce);
                torque.add(tmpVector2);
                if(listener != null) {
                    notifyCollision(line);
                }
            }

            //linear penalty force, opposing constraint violation.
            penaltyForce.set(plane.normal).scl(penaltyStiffness * constraintViolation);
            force.add(penaltyForce);
            tmpVector2.set(tmpVector).crs(penaltyForce);
            torque.add(tmpVector2);

            //damping force
            dampingForce.set(plane.normal).scl(relativevelocity * constraintViolation * bounce);
            // When the point separates, relativevelocity is negative, so the damping force pulls
            // along the negative normal, scaled by depth.
            force.add(dampingForce);
            tmpVector2.set(tmpVector).crs(dampingForce);
            torque.add(tmpVector2);
            // This clears the x and y torque summed so far in the whole stage, including what
            // forces added, but only when a point is in contact.
            torque.y = 0; //no horizontal torque. Our entity can only spin in a 2d plane.
            torque.x = 0;
        }
    }

    private void expireContacts()
    {
        for (int i = 0; i < contacts.size(); i += 1)
        {
            Contact c = contacts.get(i);
            if ( c.valid && c.tickStamp!=ticks )
            {
                c.valid = false;
            }
        }
    }

    /**
     * Called from inside the RK4 stages, for each point and line, so one contact can arrive
     * several times per tick; the valid check and tick stamp limit the callbacks to once per new
     * contact.
     */
    private void notifyCollision(Line line)
    {
        Contact free = null;
        // Every slot is scanned: a valid contact with an equal line suppresses the callbacks for
        // this tick. Otherwise the first invalid slot is reused.
        for (int i = 0; i < contacts.size(); i += 1)
        {
            Contact c = contacts.get(i);
            if (c.valid)
            {
                if( line.eq(c.line) )
                {
                    c.tickStamp = ticks;
                    return; //already added.
                }
            }
            else if (free == null)
            {
                free = c;
            }
        }
        if (free == null)
        {
            free = new Contact();
            contacts.add(free);
        }
        free.valid = true;
        free.tickStamp = ticks;
        free.line.set(line);
        listener.onCollision(this);
        onCollision(line);
    }

    /**
     * Subclass hook for a newly touched line, reached only when a listener is set.
     */
    protected void onCollision(Line line)
    {

    }

    public void setIgnoreCollisions(boolean ignoreCollisions) {
        this.ignoreCollisions = ignoreCollisions;
    }

    protected abstract void forces(State state, Vector3 force, Vector3 torque);

    protected abstract void limitMomentum(State current);

    /**
     * Applies the m11, m12, m14 and m21, m22, m24 entries of current.bodyToWorld, so z is taken as
     * 0 and m14 and m24 act as the offset; it always reads current, never a stage state.
     */
    public void toWorldPos(float locX,float  locY, Vector2 out)
    {
        out.x = (current.bodyToWorld.m11 * locX + current.bodyToWorld.m12 * locY + current.bodyToWorld.m14);
        out.y =  (current.bodyToWorld.m21 * locX + current.bodyToWorld.m22 * locY + current.bodyToWorld.m24);
    }

    public void toWorldPos(float locX,float  locY, Vector3 out)
    {
        out.x = (current.bodyToWorld.m11 * locX + current.bodyToWorld.m12 * locY + current.bodyToWorld.m14);
        out.y =  (current.bodyToWorld.m21 * locX + current.bodyToWorld.m22 * locY + current.bodyToWorld.m24);
        out.z = 0;
    }

    /**
     * Shared by the getters, addPoint and updateWorldPoints, so a vector returned by getPosition
     * or getMomentum changes on the next such call; copy it to keep its value.
     */
    private Vector3 tmp = new Vector3();


    public Vector3 getPosition()
    {
        tmp.set(current.position);
        return tmp;
    }

    public Vector3 getMomentum()
    {
        tmp.set(current.momentum);
        return tmp;
    }

    /**
     * Rounds the roll of the current orientation to a whole number, in whatever units getRoll
     * returns.
     */
    public int getAngle()
    {
        return Math.round(current.orientation.getRoll());
    }

    /**
     * The world circle uses the pose at the time of the call; afterwards updateWorldPoints keeps
     * the two lists aligned by index.
     */
    protected void addPoint(float x, float y, float radius)
    {
        points.add(new Circle(x, y, radius));
        toWorldPos(x, y, tmp);
        worldPoints.add(new Circle(tmp.x, tmp.y, radius));
    }

    /**
     * Recalculates first so the matrix reflects position changes made since the last step, such as
     * those from addXY.
     */
    protected void updateWorldPoints()
    {
        current.recalculate();
        for (int i = 0; i < points.size(); i += 1)
        {
            Circle c = points.get(i);
            toWorldPos(c.x, c.y, tmp);
            worldPoints.get(i).set(tmp.x, tmp.y, c.radius);
        }
    }

    /**
     * Moves the body directly without touching momentum; a zero offset skips the world-point
     * refresh.
     */
    public void addXY(float newX, float newY)
    {
        if(newX !=0 || newY != 0)
        {
            current.position.x+=newX;
            current.position.y+=newY;
            updateWorldPoints();
        }
    }

    /**
     * dead starts false and nothing in this class changes it; only subclasses can set it.
     */
    public boolean isDead() 
    { 
    	return dead;
    }
}
