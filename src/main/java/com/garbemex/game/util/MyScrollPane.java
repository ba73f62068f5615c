/*
 * A ScrollPane subclass that lets outside code call the pane's scrollX hook with a given amount.
 */
package com.garbemex.game.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class MyScrollPane extends ScrollPane {
    public MyScrollPane(Actor widget) {
        super(widget);
    }

    public void myScrollBecauseLibGDXWontScrollIt(float x) {
        super.scrollX(x);
    }
}
