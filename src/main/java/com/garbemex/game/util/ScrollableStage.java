/*
 * A Stage whose orthographic camera, sized to the screen in pixels, follows a given position
 * through CameraScroll and then CameraShake. Width and height report the scroll's view size rather
 * than the viewport's, and the camera starts centered on that view.
 */
package com.garbemex.game.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class ScrollableStage extends Stage {

    private OrthographicCamera camera;
    private CameraScroll scroll;
    private Vector2 cameraPos = new Vector2();

    public ScrollableStage() {

        // 800 is the field height used when none is given.
        init(800f);
    }

    public ScrollableStage(float fieldHeight) {

        init(fieldHeight);
    }

    private void init(float fieldHeight) {

        // init camera
        camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Created before centering, since getHalfWidth and getHalfHeight read the view size from
        // it.
        scroll = new CameraScroll(camera, fieldHeight);
        // center camera
        camera.position.x = getHalfWidth();
        camera.position.y = getHalfHeight();
        camera.update();
        getViewport().setCamera(camera);
        getBatch().setProjectionMatrix(camera.combined);
    }

    @Override
    public OrthographicCamera getCamera() {
        return camera;
    }

    /**
     * Move the camera according to the given position, applying scroll and shake.
     *
     * @param position - the current position of the player.
     */
    public void scroll(Vector3 position) {

        // Reuses one vector: scroll and then shake adjust it in turn, and the camera takes its x
        // and y with z set to 0.
        cameraPos.set(position.x, position.y);
        scroll.update(cameraPos);
        CameraShake.inst().update(cameraPos);
        camera.position.set(cameraPos.x, cameraPos.y, 0);
        camera.update();
    }

    @Override
    public float getWidth() {
        return scroll.getViewWidth();
    }

    @Override
    public float getHeight() {
        return scroll.getViewHeight();
    }
    public float getHalfWidth() {
        return scroll.getViewWidth() / 2;
    }
    public float getHalfHeight() {
        return scroll.getViewHeight() / 2;
    }
}
