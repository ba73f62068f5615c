package com.garbemex.game;

import static com.garbemex.game.GameDriver.*;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garbemex.game.screen.overlay.TitleOverlay;
import org.junit.Test;

public class ExploreTest {
    @Test
    public void explore() throws Exception {
        start(true);
        TitleOverlay title = overlay("titleOverlay");
        clickWhenReady(() -> field(title, "playButton"));
        frames(600);
        System.out.println("SCORE " + PilotGame.config.getPlayerScore());
        stop();
    }
}
