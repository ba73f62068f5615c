package com.garbemex.game.android;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * There is no EGL here: the device's GL 2.0 check answers yes.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
    /**
     * Replaces AndroidGraphics.checkGL20 wherever Robolectric applies this shadow.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
