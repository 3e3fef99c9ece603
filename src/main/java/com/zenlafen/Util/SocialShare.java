/*
 * Wraps the WeChat SDK for calls from Unity: Initial creates and registers the API once, using the
 * activity WXEntryActivity stored, and every other method uses that API. Shares build a media
 * message with a timestamped transaction and a scene chosen by isTimeline, while WXLogin sends an
 * auth request whose answer arrives in WXEntryActivity.onResp.
 */
package com.zenlafen.Util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.obvetro.majiangxifeng.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class SocialShare {

	/**
	 * Side length in pixels of the square thumbnail attached to image shares.
	 */
	private static final int THUMB_SIZE = 64;
	public static WXEntryActivity mActivity = null;
	public static String APP_ID = "YOUR_WX_APP_ID";
	public static IWXAPI mWXApi = null;

	public static void Initial(String appid){
		// Only the first call takes effect, so later calls with a different appid are ignored;
		// handleIntent here covers the launch intent that onCreate could not pass on while mWXApi
		// was null.
		if(mWXApi == null)
		{
			APP_ID = appid;
			Log.i("Unity", appid);
			mWXApi = WXAPIFactory.createWXAPI(mActivity, APP_ID, true);
			mWXApi.registerApp(APP_ID);
			mWXApi.handleIntent(mActivity.getIntent(), mActivity);
		}
	}
	
	public static void ShareToWeiXin(String title, String description, String url, boolean isTimeline) {
        WXWebpageObject webpage = new WXWebpageObject();  
        webpage.webpageUrl = url;     
        WXMediaMessage msg = new WXMediaMessage();   
        msg.title = title;
        msg.mediaObject = webpage;
        msg.description = description;
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // True posts to the timeline scene; false sends to a chat session.
        req.scene = isTimeline?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        //调用api接口发送数据到微信
        mWXApi.sendReq(req);
	}
	
	public static void SharePicToWeiXin(String picFilename, boolean isTimeline) {
		File picFile = new File(picFilename);
		// When the file does not exist nothing is sent and no error is reported.
		if(picFile.exists())
		{
			WXImageObject imgObj = new WXImageObject();
			imgObj.setImagePath(picFilename);
	        WXMediaMessage msg = new WXMediaMessage();
	        msg.mediaObject = imgObj;
	        Bitmap bmp = BitmapFactory.decodeFile(picFilename);
	        // Scaled to 64 by 64 whatever the source aspect ratio; the full bitmap is recycled
	        // right after because only the thumbnail is needed.
	        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
	        bmp.recycle();
	        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("img");
	        req.message = msg;
	        req.scene = isTimeline?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
	        mWXApi.sendReq(req);
		}
	}

	public static void WXLogin()
	{
		buildTransaction("wxlogin");
		SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "weixin--state";
        // Delivers any response still held in the activity's intent before the new request; onResp
        // blanks the intent after an auth answer so it is not delivered twice.
        mWXApi.handleIntent(mActivity.getIntent(), mActivity);
        mWXApi.sendReq(req);
	} 
	
	public static boolean WXisInitialled()
	{
		return mWXApi.isWXAppInstalled();
	}
	
	private static String buildTransaction(final String type) {  
	    // The type is joined to the current millisecond count, e.g. "webpage" at 12345 gives
	    // "webpage12345"; a null type gives just "12345".
	    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
	}  
	
	public static void Release()
	{
		mWXApi.unregisterApp();
	}
}
