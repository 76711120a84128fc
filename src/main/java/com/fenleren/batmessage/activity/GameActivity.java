package com.fenleren.batmessage.activity;

/**
 * Plays an H5 game of the game center: the page of the "gameUrl" extra (Utils.toPlayGame), with
 * JavaScript and DOM storage on as the games need.
 */
public class GameActivity extends ShowWebActivity {

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("gameUrl");
    }
}
