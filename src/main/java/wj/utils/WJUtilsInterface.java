/*
 * Implemented by the game's activity. WJIAPGoogle calls iapSuccess with a bought sku, and WJUtils
 * keeps getActivity's result for its static helpers.
 */
package wj.utils;

import android.app.Activity;
import android.widget.AbsoluteLayout;

/**
 * What the helpers need of the game's activity: the activity itself, the layout over the game,
 * and the callbacks into the game.
 */
public interface WJUtilsInterface {

    public Activity getActivity();

    public AbsoluteLayout getLayout();

    public void iapSuccess(String iap);

    public void moregameDialogOpened();

    public void moregameAppClicked(String url);
}
