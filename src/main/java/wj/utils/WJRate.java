/*
 * Drives a rate-this-app prompt whose counters live in shared preferences, under keys suffixed
 * with a stored app version. sharedRate builds an instance and picks that suffix.
 * checkRatingOnStartup counts a launch and calls promptForRating once enough days and launches
 * have passed, the device is online, and the user has neither rated nor declined. The dialog's
 * three buttons write the rated, declined or reset state that later checks read. One static field
 * holds the open dialog for all instances.
 */
package wj.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WJRate {
	
	/**
	 * Both thresholds must be met: at least 5 whole days since the base day and at least 10
	 * counted launches.
	 */
	private static final int RATE_UNTIL_DAYS = 5; //rate show days
	private static final int RATE_UNTIL_COUNT = 10;	// rate show count
	
	private static final String KEY_RATED = "rated";
	private static final String KEY_RATE_DECLINED = "rateDeclined";	
	private static final String KEY_RATE_BASE_USES_DAY = "rateBaseUsesDay";	
	private static final String KEY_RATE_USES_COUNT = "rateUsesCount";
	private static final String KEY_RATE_VERSION = "rateVersion";
		
	private static Dialog ratePromptDialog = null;
	 
	//params
	private Context context;
	private String title;
	private String msg;
	private String rateUrl;

	//keySuffix
	private String keySuffix;
	
	/**
	 * Each call returns a new instance; only the dialog field is shared.
	 */
	public static WJRate sharedRate(Context context, String title, String msg, String rateUrl, boolean bnewVersionRateAgain){
		WJRate rate = new WJRate();
		rate.init(context, title, msg, rateUrl, bnewVersionRateAgain);
		return rate;
	}	
	
	public static void hidePromptDialog(){
		if (ratePromptDialog != null){
			ratePromptDialog.dismiss();
			ratePromptDialog = null;
		}
	}
	
	//////////////////////////////////////////////////////////////////////
	private WJRate(){
	}
	
	private void init(Context context, String title, String msg, String rateUrl, boolean bnewVersionRateAgain){
		this.context = context;
		this.title = title;
		this.msg = msg;
		this.rateUrl = rateUrl;
		
		//key by version
		String currVersion = WJUtils.getThisAppVersionName();
		String rateVersion = WJUtils.readSharedPreferences(KEY_RATE_VERSION);
		// The stored version is adopted on first run and is replaced by the current one only when
		// bnewVersionRateAgain is true. Because every key gets this suffix, switching versions
		// starts all counters afresh, while keeping the old version carries the old counts over.
		if ("".equals(rateVersion) || (!rateVersion.equals(currVersion) && bnewVersionRateAgain)){
			rateVersion = currVersion;
			WJUtils.writeSharedPreferences(KEY_RATE_VERSION, rateVersion);
		}
		this.keySuffix = rateVersion;
	}
	
	public void checkRatingOnStartup(){
		// The launch is counted before the check, so a stored 9 becomes 10 and already meets the
		// count.
		int count = getUsesCount()+1;
		setUsesCount(count);
		
		int days = getUsesDays();
		
		if (WJUtils.isInternetConnected() && !isRated() && !isDeclined() && days >= RATE_UNTIL_DAYS && count >= RATE_UNTIL_COUNT) {
			promptForRating();
		}
	}
	 
	public void promptForRating(){
		//close first
		hidePromptDialog();
		
		// Any earlier prompt is closed first, so the static field always refers to the one open
		// dialog. An empty title becomes null, so the dialog shows no title.
		ratePromptDialog = new AlertDialog.Builder(context)
	    .setTitle("".equals(title) ? null : title)
	    .setMessage(msg)
	    .setPositiveButton("Rate It Now", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		setRated(true);
	    		WJUtils.openURL(rateUrl);
	    	}
	    })
	    .setNeutralButton("Remind Me Later", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {	    		
	    		//restart key
	    		setBaseUsesDay(new Date());
	    		// Restarts the wait with a new base day and zero launches, so another 5 days and
	    		// 10 launches are needed.
	    		setUsesCount(0);
	    		
	    		setDeclined(false);
	    		setRated(false);
	    	}
	    })
	    .setNegativeButton("No, Thanks", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		// Declining blocks later automatic prompts for this key suffix; promptForRating
	    		// can still be called directly.
	    		setDeclined(true);
	    	}
	    })
	    .create();
		ratePromptDialog.show();
	}

	private boolean isRated(){
		return readValueInt(KEY_RATED, 0) == 1;
	}

	private void setRated(boolean value) {
		writeValueInt(KEY_RATED, value ? 1 : 0);
	}

	private boolean isDeclined() {
       	return readValueInt(KEY_RATE_DECLINED, 0) == 1;
	}
	
	private void setDeclined(boolean value) {
		writeValueInt(KEY_RATE_DECLINED, value ? 1 : 0);
	}

	private int getUsesDays() {
		//current
    	Date datenew = new Date();
    	
    	//base
    	Date datebase = readValueDate(KEY_RATE_BASE_USES_DAY);
    	// On the first call, now is stored as the base, so the result starts at 0 days.
    	if (datebase == null) {
    		datebase = datenew;
    		setBaseUsesDay(datebase);
    	}
    	
    	// Elapsed time in whole days, truncated: 5.9 days of milliseconds gives 5.
    	double time = (datenew.getTime()-datebase.getTime())/1000.0;
        double days = time/60.0/60.0/24.0;
        return (int)days;
	}
	
	private void setBaseUsesDay(Date date) {
		writeValueDate(KEY_RATE_BASE_USES_DAY, date);
	}

	private int getUsesCount() {
        return readValueInt(KEY_RATE_USES_COUNT, 0);
	}
	
	private void setUsesCount(int count) {
		writeValueInt(KEY_RATE_USES_COUNT, count);
	}
	
	///////////////////////////////////////////////////////
	private String readValueStr(String key, String defValue){
		String vkey = key + keySuffix;
		return WJUtils.readSharedPreferences(vkey, defValue);
	}
	
	private int readValueInt(String key, int defValue){
		// A missing key reads as "0" and parses to 0; defValue applies only when a stored value is
		// not a number.
		String value = readValueStr(key, "0");
		
		int iret = defValue;
		try{
			iret = Integer.parseInt(value);
		}catch (NumberFormatException e) {
		}
		
		return iret;
	}
	
	private Date readValueDate(String key){
		Date date = null;
		String value = readValueStr(key, "");		
		if (!"".equals(value)){
			try {
				// Text that does not match the pattern leaves date null, and getUsesDays then
				// resets the base to now.
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value);
			} catch (ParseException e) {
			}
		}
		
		return date;
	}
	
	private void writeValueStr(String key, String value){
		String vkey = key + keySuffix;
		WJUtils.writeSharedPreferences(vkey, value);
	}
	
	private void writeValueInt(String key, int value){
		String vstr = String.valueOf(value);
		
		writeValueStr(key, vstr);
	}
	
	private void writeValueDate(String key, Date date){
		// Uses the same pattern as readValueDate, so written dates parse back to the second.
		String vstr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		
		writeValueStr(key, vstr);
	}
	
}
