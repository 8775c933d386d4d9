/*
 * Manages one AdMob interstitial and one banner AdView as static, process-wide state.
 * prepareInterstitialAd loads the interstitial once, and showInterstitialAd shows it when ready,
 * then requests a fresh load whether or not it showed. showAds(config) builds the banner only on
 * its first call, turning a comma-separated config into a pixel size and position on an
 * AbsoluteLayout. It then calls showAds(activityInterface), which attaches and reveals the banner.
 * hideAds detaches it, and removeAds also forgets it, so a later config can build a new one.
 */
package wj.utils;

import android.graphics.Point;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public abstract class WJAdmob {

    /**
     * Created at most once; it stays null when no ad id was given, and showInterstitialAd then
     * does nothing and returns false.
     */
    private static InterstitialAd interstitial = null;

    /**
     * Sentinels for the config's width and height; any other value is used as pixels.
     */
    private final static int ADWH_AUTO = 0;     //AD宽高根据AdSize的宽高 dip2dpi
    private final static int ADWH_FULLSCREEN = -1;  //AD宽高根据手机实际宽高

    /**
     * Negative sentinels for x and y; any other value is used as a pixel coordinate before offsets
     * are added.
     */
    private final static int ADPOS_X_LEFT = -1;    //AD横坐标左处理
    private final static int ADPOS_X_CENTER = -2;  //AD横坐标居中处理
    private final static int ADPOS_Y_TOP = -1;     //AD中坐标顶处理
    private final static int ADPOS_Y_BOTTOM = -2;   //AD中坐标底处理


    /**
     * Only logs events; reloading happens in showInterstitialAd, not here.
     */
    private static AdListener interstitialAdListener = new AdListener(){
        @Override
        public void onDismissScreen(Ad ad) {
            WJLog.LOGD("interstitialAd onDismissScreen.");
        }

        @Override
        public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
            WJLog.LOGD("failed to receive interstitialAd, errorcode:"+ errorCode);
        }

        @Override
        public void onLeaveApplication(Ad ad) {
            WJLog.LOGD("interstitialAd onLeaveApplication.");
        }

        @Override
        public void onPresentScreen(Ad ad) {
            WJLog.LOGD("interstitialAd onPresentScreen.");
        }

        @Override
        public void onReceiveAd(Ad ad) {
            WJLog.LOGD("did receive interstitialAd.");
        }

    };
    
    public static void prepareInterstitialAd(WJUtilsInterface activityInterface, String adId){
        // Once an interstitial exists, later calls are ignored, so a different adId has no effect.
        if (interstitial == null && adId != null && adId.length() != 0) {
            WJLog.LOGD("prepare interstitialAd.");
            interstitial = new InterstitialAd(activityInterface.getActivity(), adId);
            interstitial.setAdListener(interstitialAdListener);

            AdRequest adRequest = new AdRequest();
            interstitial.loadAd(adRequest);
        }
    }
    
    public static boolean showInterstitialAd()
    {   
        boolean shown = false;
        if (interstitial != null) {
            // When the ad is not ready, another load is requested and false is returned.
            if(!interstitial.isReady()) {
                WJLog.LOGD("interstitialAd is not ready. request again.");
                interstitial.loadAd(new AdRequest());
            }else{
                WJLog.LOGD("show interstitialAd and request again.");
                interstitial.show();
                // The next ad is preloaded right after showing, so the following call may find it
                // ready.
                interstitial.loadAd(new AdRequest());
                shown = true;
            }
        }
        
        return shown;
    }  
    
    private static AdView adView = null;
    public static boolean adIsShowing = false;

    public static void showAds(WJUtilsInterface activityInterface, String config){      
        if (adView == null) {
            // Expects eight fields: size type, x, y, width, height, ad unit id, x offset, y
            // offset. Fewer fields throw ArrayIndexOutOfBoundsException, and non-numeric fields
            // throw NumberFormatException.
            String[] values = config.split(",");

            //基本参数
            String sizeType = values[0];
            AdSize adsize = parseAdSizeString(activityInterface, sizeType);
            int x = Integer.parseInt(values[1]);    //横坐标
            int y = Integer.parseInt(values[2]);    //纵坐标
            int w = Integer.parseInt(values[3]);    //宽
            int h = Integer.parseInt(values[4]);    //高

            //处理宽高
            Point size = WJUtils.getScreenSize();   //获取屏幕大小
            // Width and height are resolved first because the centering and bottom rules below
            // need them.
            if (w == ADWH_AUTO) { //AdSize实际宽高
                w = WJUtils.dip2px(activityInterface.getActivity(), adsize.getWidth());
            } else if (w == ADWH_FULLSCREEN){
                w = size.x;
            }
            if (h == ADWH_AUTO) {
                h = WJUtils.dip2px(activityInterface.getActivity(), adsize.getHeight());
            } else if (h == ADWH_FULLSCREEN){
                h = size.y;
            }

            //处理横坐标
            if (x == ADPOS_X_CENTER) { //x方向居中
                // Example: a screen 1080 px wide and w of 960 px give x = (1080 - 960) / 2 = 60.
                x = (size.x - w) / 2;
            } else if (x == ADPOS_X_LEFT) { //x方向居左
                x = 0;
            }

            //处理纵坐标
            if (y == ADPOS_Y_TOP) //y方向居顶
                y = 0;
            else if (y == ADPOS_Y_BOTTOM) //y方向居底
                y = size.y - h;

            //其他参数
            String adsId = values[5];
            // Offsets apply after anchoring. A bottom banner with h 150 on a 1920-high screen and
            // yoffset -10 lands at y = 1920 - 150 - 10 = 1760.
            int xoffset = Integer.parseInt(values[6]);
            int yoffset = Integer.parseInt(values[7]);
            x += xoffset;
            y += yoffset;

            // The view is built and requested only on the first call; later calls skip to showing
            // it and ignore their config.
            adView = new AdView(activityInterface.getActivity(), adsize, adsId);
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(w, h, x, y);
            adView.setLayoutParams(layoutParams);

            adView.loadAd(new AdRequest());
        }

        showAds(activityInterface);
    }

    private static AdSize parseAdSizeString(WJUtilsInterface activityInterface, String sizeType){
        // Unknown type strings fall back to BANNER.
        AdSize adsize = AdSize.BANNER;
        if ("1".equals(sizeType)) { //dip2dpi 320x50
            adsize = AdSize.BANNER;
        } else if("2".equals(sizeType)){ //dip2dpi 300x250
            adsize = AdSize.IAB_MRECT;
        } else if ("3".equals(sizeType)){ //dip2dpi 468x60
            adsize = AdSize.IAB_BANNER;
        } else if ("4".equals(sizeType)){ //dip2dpi 728x90
            adsize = AdSize.IAB_LEADERBOARD;
        } else if ("5".equals(sizeType)) {  //根据屏幕大小自适应AD宽高
            int sw = WJUtils.getScreenSize().x;
            // Sizes are tried largest first, and the loop stops at the first whose pixel width
            // fits the screen. If none fit, it ends on BANNER, the last entry.
            AdSize [] allAdSize = { AdSize.IAB_LEADERBOARD, AdSize.IAB_BANNER, AdSize.BANNER };
            for (int i = 0; i < allAdSize.length; i++) {
                adsize = allAdSize[i];
                int w = WJUtils.dip2px(activityInterface.getActivity(), adsize.getWidth());
                if (w <= sw)
                    break;
            }
        }

        return adsize;
    }
    
    public static void showAds(WJUtilsInterface activityInterface)
    {   
        if(adView!=null) {
            // The view is re-added only when detached, as after hideAds, so the layout never holds
            // it twice.
            if ( adView.getParent() == null) {
                activityInterface.getLayout().addView(adView);
            }

            adView.setVisibility(View.VISIBLE);
            adIsShowing = true;
        }
    }
    
    public static void hideAds(WJUtilsInterface activityInterface, boolean isOnPause)
    {   
        if(adView!=null) {           
            adView.setVisibility(View.INVISIBLE);
            // Detaching here is why showAds checks getParent before adding.
            activityInterface.getLayout().removeView(adView);
            adIsShowing = false;
        }
    }
    
    public static void removeAds(WJUtilsInterface activityInterface)
    {   
        if(adView!=null) {
            hideAds(activityInterface, false);
            // Clearing the reference makes the next showAds(config) build a fresh view from its
            // config.
            adView = null;
        }
    }

    //格式化返回AD宽高, 单位PX
    //格式{width,height}
    public static String getAdsSize(WJUtilsInterface activityInterface, String sizeType){
        // Uses the same type rules as the banner, including the screen-fit choice for type 5. If
        // dip2px gives 960 and 150, the result is "{960,150}".
        AdSize adsize = parseAdSizeString(activityInterface, sizeType);

        int w = WJUtils.dip2px(activityInterface.getActivity(), adsize.getWidth());
        int h = WJUtils.dip2px(activityInterface.getActivity(), adsize.getHeight());
        String result = "{" + w + "," + h + "}";

        WJLog.LOGD("adsize:" + result);
        return result;
    }
}
