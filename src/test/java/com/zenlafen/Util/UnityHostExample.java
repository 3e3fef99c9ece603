/*
 * Plays the Unity engine's side in a single test: it launches WXEntryActivity, then calls each
 * plug-in entry point in turn and prints what comes back instead of asserting it. The WeChat calls
 * go to the real SDK without a proxy, so their effect shows only in the log. The values, clipboard
 * and browser window follow.
 */
package com.zenlafen.Util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.obvetro.majiangxifeng.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the Unity engine's part. Android launches WXEntryActivity, then this makes the
 * calls the game's scripts make and prints what comes back. Run with
 * mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception
	{
		// Sends every android.util.Log line to standard output, including the SDK's lines and
		// UnityPlayer's UnitySendMessage lines.
		ShadowLog.stream = System.out;
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, launch).setup().get();
		System.out.println("started " + activity.getPackageName() + " " + activity.getLocalClassName());

		SocialShare.Initial("wx0123456789abcdef");
		SocialShare.ShareToWeiXin("Title", "Text", "https://example.com/", false);
		File pic = new File(activity.getCacheDir(), "pic.png");
		// Uses the same 128 by 96 size as the share test, where it is expected to become a 64 by
		// 64 thumbnail.
		Bitmap bmp = Bitmap.createBitmap(128, 96, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(pic);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		SocialShare.SharePicToWeiXin(pic.getPath(), true);
		SocialShare.WXLogin();
		// With the real SDK this prints false, as checkAndReleaseReachTheSdk expects.
		System.out.println("WXisInitialled: " + SocialShare.WXisInitialled());
		SocialShare.Release();

		// Other is not a known key, so it prints an empty value.
		for(String key : new String[] {"AppOpenUrlArg", "CameraPath", "BatteryLevel", "GsmSignalStrength", "Other"})
			System.out.println("GetValue(" + key + "): " + OtherUtil.GetValue(key));

		ClipboardUtil.SetString("copied text");
		System.out.println("GetString: " + ClipboardUtil.GetString());

		// The window starts 0.1 in from the screen's edges and covers 0.8 of each dimension; after
		// closing, the same popup object is reported as not showing.
		WebViewWindow.ShowNativeBrowserWindow(0.1f, 0.1f, 0.8f, 0.8f, "https://example.com/");
		System.out.println("browser window showing: " + WebViewWindow.mPopupWindow.isShowing());
		WebViewWindow.CloseNativeBrowserWindow();
		System.out.println("browser window showing: " + WebViewWindow.mPopupWindow.isShowing());
	}
}
