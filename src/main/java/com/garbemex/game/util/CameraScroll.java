/*
 * Measures the camera's half view size once, then eases a camera target near the edges of a field
 * in update. The constructor moves the camera to the origin and grows its zoom in small steps
 * until a point at half the field height lies inside the frustum. It then steps outward along x,
 * and then along y, until it leaves the frustum, and those distances become minPos. The saved
 * position is restored, while the new zoom stays on the camera.
 */
package com.garbemex.game.util;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class CameraScroll {
  private Vector2 dimensions = new Vector2();
  private Vector2 minPos = new Vector2();
  private Vector2 buffer = new Vector2();
  private boolean turnedOff = true;
  
  private boolean noScrollForX = false;
  private boolean noScrollForY = false;
  private Vector2 noScroll = new Vector2();
  private Vector2 soft = new Vector2();
  
  public CameraScroll(OrthographicCamera camera, float fieldHeight) {
    
    noScrollForX = noScrollForY = false;
    
    // Compute minimum position the camera needs to be at, starting from field height
    Vector2 camPosSaved = new Vector2(camera.position.x, camera.position.y);
    Vector3 pointToTest = new Vector3(0, fieldHeight / 2f, 0);
    camera.position.y = 0;
    camera.position.x = 0;
    // get camera inside the field, sloppily
    camera.zoom = 0.001f;
    camera.update();
    while (!camera.frustum.pointInFrustum(pointToTest)) {
      camera.zoom += 0.0001f;
      camera.update();
    }
    pointToTest.y = 0f;
    pointToTest.x = 0f;
    while (camera.frustum.pointInFrustum(pointToTest)) {
      pointToTest.x += 0.01f;
    }
    minPos.x = pointToTest.x;
    pointToTest.x = 1;
    while (camera.frustum.pointInFrustum(pointToTest)) {
      pointToTest.y += 0.01f;
    }
    minPos.y = pointToTest.y;
    
    
    camera.position.set(camPosSaved.x, camPosSaved.y, 0);
  }
  
  /**
   * minPos holds half extents, so doubling it gives the full view size.
   */
  public float getViewWidth() { return minPos.x * 2f; }
  public float getViewHeight() { return minPos.y * 2f; }
  
  /**
   * Quartic ease, c times t to the fourth plus b: with t 0.5, b 100 and c 40 it gives 102.5.
   */
  private float easeIn(float t, float b, float c) {
    return c*t*t*t*t + b;
  }
  
  private float easeOut(float t, float b, float c) {
    t=t-1f;
    return -c * (t*t*t*t - 1) + b;
  }
  
  /**
   * Changes pos in place and does nothing while turnedOff. Inside a band of width soft, which is
   * minPos plus buffer, from the low edge the position is remapped so that 0 gives minPos and the
   * band edge gives soft. Near the far edge the result runs from dimensions minus soft up to
   * dimensions minus minPos. A pinned axis takes noScroll instead.
   */
  public void update(Vector2 pos) {
    if (!turnedOff) {
      soft.set(0, 0);
      soft.add(minPos).add(buffer);
      
      if (noScrollForX) {
        pos.x = noScroll.x;
      } else {
        if (pos.x < soft.x) {
          pos.x = easeIn(pos.x / soft.x, minPos.x, buffer.x);
        } else if (pos.x > dimensions.x - soft.x) {
          pos.x = easeOut((pos.x - (dimensions.x - soft.x)) / soft.x, dimensions.x - soft.x, soft.x - minPos.x);
        }
      }
      
      if (noScrollForY) {
        pos.y = noScroll.y;
      } else {
        if (pos.y < soft.y) {
          pos.y = easeIn(pos.y / soft.y, minPos.y, buffer.y);
        } else if (pos.y > dimensions.y - soft.y) {
          pos.y = easeOut((pos.y - (dimensions.y - soft.y)) / soft.y, dimensions.y - soft.y, soft.y - minPos.y);
        }
      }
    }
  }
}
