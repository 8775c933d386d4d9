/*
 * Sends debug text to logcat under tag "WJ_", only while LOG_ENABLED, which is false here.
 */
package wj.utils;

import android.util.Log;

public abstract class WJLog { 

    public final static boolean LOG_ENABLED = false;

    static public void LOGD(String msg){
        if (LOG_ENABLED)    Log.d("WJ_", msg);
    }
}
