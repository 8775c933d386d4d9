package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for cocos2d-x's Cocos2dxActivity (the engine, which is not rebuilt here): its onCreate
 * sets a plain view as the content, where the engine puts the game's GL view.
 */
public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No engine setup or native renderer runs here.
        setContentView(new View(this));
    }
}
