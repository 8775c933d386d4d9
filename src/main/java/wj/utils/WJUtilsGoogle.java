/*
 * Supplies the Google Play parts of WJUtils. Purchase registration, requests and results go to
 * WJIAPGoogle, with activity results reaching it before the superclass handler. extractObbFile
 * unpacks the main expansion file into the app's files folder on a background thread. The
 * more-games URL for this platform is empty.
 */
package wj.utils;

import android.content.Intent;
import android.os.Environment;

import java.io.File;

public class WJUtilsGoogle extends WJUtils {

    @Override
    public void registerIap() {
        WJIAPGoogle.registerObserver(activityInterface);
    }

    @Override
    protected void requestIap(String sku) {
        WJIAPGoogle.purchaseRequest(sku);
    }

    @Override
    public void unRegisterIap() {
        WJIAPGoogle.unRegisterObserver(activityInterface);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WJIAPGoogle.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //将obb文件解压到 files/obb 文件夹下 files:/data/data/包名/files/obb
    //避免在thread中showMsgBox，需要延时
    @Override
    public void extractObbFile() {
      new Thread() {
    		@Override
            public void  run() {
                // The 4000 ms sleep runs off the UI thread; an interrupt just cuts the wait short.
                try {
                	//延时防止showMsgBox时mView未就绪
					Thread.sleep(4000);
				} catch (InterruptedException e) {
				}

                //例:<sdcard>/Android/obb/<包名>/main.1.<包名>.obb

                StringBuilder obbFileName = new StringBuilder();
              	String sdcardpath = Environment.getExternalStorageDirectory().getAbsolutePath();

              	// The path is built from external storage, the package name and a fixed main.1
              	// file prefix.
              	obbFileName.append(sdcardpath).append("/Android/obb/").append(getPackageName()).append("/");
                obbFileName.append("main.1.").append(getPackageName()).append(".obb");

                File obbFile = new File(obbFileName.toString());
                String obbUnzipPath = activityObj.getFilesDir().getAbsolutePath() + "/obb";
                File obbUnzipFile = new File(obbUnzipPath);
                if (obbFile.exists()) {
                	WJLog.LOGD("obb: unzip obb file to:" + obbUnzipPath);
                	// Code 9 goes to the native side before extraction. Every path that sends it
                	// also sends code 10 before the thread ends.
                	cpp_actionvoid(9, "Extracting expansion files, Please wait a moment...");   //开始解压

                    //避免影响其他文件, 先删除解压目录
                    if (obbUnzipFile.exists()) {
                    	WJLog.LOGD("obb: delete previous obb folder.");
                    	// Earlier output is cleared so leftover files from a previous extraction
                    	// cannot mix with the new ones.
                    	deleteDir(obbUnzipFile);
                    }

                    //解压文件
                    try{
                    	ZipUtils.unZipFile(obbFile, obbUnzipPath);
                    }catch(Exception e){
                    	WJLog.LOGD("obb: unzip obb file error.");
                    	e.printStackTrace();
                    	cpp_actionvoid(10, null);   //结束解压
                    	showMsgDialog("Error|Extracting expansion files failed.\n\n" + e.getMessage());
                    	// On failure the obb file is kept, so a later run can retry.
                    	return;
                    }

                    //删除obb文件
                    WJLog.LOGD("obb: unzip obb complete, delete obb file.");
                    // The file is deleted only after a full unzip. On the next run it is absent,
                    // and the existing obb folder suppresses the error.
                    obbFile.delete();
                    cpp_actionvoid(10, null);   //结束解压
                } else {
                	// The error shows only when neither the obb file nor its unpacked folder
                	// exists.
                	if (!obbUnzipFile.exists()) {
              		 	WJLog.LOGD("obb: error: obb file not exists...");
	              		 showMsgDialog("Error|Not found expansion file, Please download again from google play.");
                	}
                }
            }
        }.start();
    }

    @Override
    protected String getPlatformMoreGameUrl() {
        return "";
    }
}
