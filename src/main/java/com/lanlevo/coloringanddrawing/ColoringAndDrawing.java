/*
 * Hosts the Cocos2d-x game whose native code comes from the "game" library. The activity forwards
 * each lifecycle callback it overrides to a WJUtilsGoogle helper, which reaches back through
 * getActivity and getLayout. It also tells Umeng's MobclickAgent of pauses and resumes.
 */
package com.lanlevo.coloringanddrawing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsoluteLayout;

import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

import wj.utils.WJUtils;
import wj.utils.WJUtilsGoogle;
import wj.utils.WJUtilsInterface;

public class ColoringAndDrawing extends Cocos2dxActivity implements  WJUtilsInterface{
	
	private WJUtils utils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		utils = new WJUtilsGoogle();
		utils.start(this);	
		
        utils.startChartBoost();
	}

	@Override public void onDestroy() {	
		// In-app purchase observers are dropped before the superclass tears the activity down.
		utils.unRegisterIap();
		super.onDestroy();
    }
	
	@Override protected void onStart() {
		super.onStart();
		utils.onStart();
        // Sets the Umeng session-continue interval to 1000 * 30 = 30000 ms.
        MobclickAgent.setSessionContinueMillis(1000 * 30);
    }
	
    @Override protected void onPause() {
    	utils.onPause();
        super.onPause();
        
        MobclickAgent.onPause(this);
    }

    @Override protected void onResume() {
    	utils.onResume(R.drawable.loading);
    	
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override protected void onStop() {
    	utils.onStop();
    	super.onStop();
    }
    
	@Override
	public void iapSuccess(String iap) {
		
	}
	@Override
	public void moregameDialogOpened() {
		
	}
	@Override
	public void moregameAppClicked(String url) {
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		utils.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public Activity getActivity() {
		return this;
	}
	@Override
	public AbsoluteLayout getLayout() {
		return utils.getAbsLayout();
	}
	
	@Override
	public void onBackPressed() {
		// The helper returns "1" when it handled back itself; any other value, null included,
		// falls through to the default back behaviour.
		if (!"1".equals(WJUtils.onBackPressed()))
			super.onBackPressed();
	}
	
	static{
        // Runs when the class loads, so the native library is present before onCreate.
        System.loadLibrary("game");
    }
}
