package com.zenlafen.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.unity3d.player.UnityPlayer;

/**
 * Shows one web page in a popup over the Unity activity, placed by screen fractions. The popup,
 * web view and anchor view are built on the first show and reused afterwards, and both methods do
 * their work on the UI thread.
 */
public class WebViewWindow {

	/**
	 * Shared by both methods and only touched inside runOnUiThread runnables.
	 */
	static PopupWindow mPopupWindow = null;
	static WebView mWebView = null;
	static View mView;
	
	@SuppressLint("NewApi")
	public static void ShowNativeBrowserWindow(final float x, final float y, final float w, final float h, final String url)
	{
		final Activity currActivity = UnityPlayer.currentActivity;
		currActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mPopupWindow == null)
				{
					mView = new View(currActivity);
					mWebView = new WebView(currActivity);
					mPopupWindow = new PopupWindow(currActivity);
					mWebView.setLayoutParams(new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
					mPopupWindow.setContentView(mWebView);
					// Not focusable, so key input stays with the game while touches inside the
					// popup still reach the page; touches outside it do not close it.
					mPopupWindow.setFocusable(false);
					mPopupWindow.setTouchable(true);
					mPopupWindow.setOutsideTouchable(false);				
					WebSettings webSetting = mWebView.getSettings();
					webSetting.setJavaScriptEnabled(true);
					mWebView.setWebViewClient(new WebViewClient() {
						@Override  
					    public boolean shouldOverrideUrlLoading(WebView view, String url) { 
							view.loadUrl(url);       
					        return true;                           
					    }
					});
				}
				
				WindowManager wm = (WindowManager) currActivity.getSystemService(Context.WINDOW_SERVICE);
				Point p = new Point();
				wm.getDefaultDisplay().getSize(p);
				
				// Position and size are given as fractions of the screen
				int fx = (int)(p.x*x);
				// E.g. on a 1920 by 1080 screen, x 0.25 gives 480 and w 0.5 gives 960; the int
				// cast drops any fraction of a pixel.
				int fy = (int)(p.y*y);
				int fw = (int)(p.x*w);
				int fh = (int)(p.y*h);
				
				Log.i("aaa", "screen x:"+p.x+" y:"+p.y);
				Log.i("aaa", " x:"+x+" y:"+y+" w:"+w+" h:"+h);
				Log.i("aaa", " x:"+fx+" y:"+fy+" w:"+fw+" h:"+fh);
				
				mPopupWindow.setWidth(fw);
				mPopupWindow.setHeight(fh);
				mPopupWindow.showAtLocation(mView, Gravity.NO_GRAVITY, fx, fy);
				
				// The given url is loaded on every call, including when the popup already existed.
				mWebView.loadUrl(url);
			}
		});
	}
	
	public static void CloseNativeBrowserWindow()
	{
		// Nothing happens if the popup was never shown; dismiss keeps the objects, so the next
		// show reuses the same web view.
		if(mPopupWindow != null)
		{
			Activity currActivity = UnityPlayer.currentActivity;
			currActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mPopupWindow.dismiss();
				}
			});
		}
	}
}
