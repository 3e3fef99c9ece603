/*
 * Checks the calls that the game's scripts make into OtherUtil, ClipboardUtil and WebViewWindow.
 * Each test starts with a freshly launched WXEntryActivity. The tests cover the fixed camera path,
 * the empty answer for an unknown key, a clipboard round trip, and opening and closing the browser
 * popup.
 */
package com.zenlafen.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvetro.majiangxifeng.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

	@Before
	public void startGame()
	{
		Robolectric.buildActivity(WXEntryActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
	}

	@Test
	public void getValueGivesCameraPathAndEmptyForUnknownKeys()
	{
		assertEquals("/sdcard/DCIM/Camera", OtherUtil.GetValue("CameraPath"));
		// Unknown keys give an empty string rather than null.
		assertEquals("", OtherUtil.GetValue("NoSuchKey"));
	}

	@Test
	public void clipboardRoundTripsAndIsEmptyAtFirst()
	{
		// The clipboard is expected to hold an empty string, not null, before anything is copied.
		assertEquals("", ClipboardUtil.GetString());
		ClipboardUtil.SetString("copied text");
		assertEquals("copied text", ClipboardUtil.GetString());
	}

	@Test
	public void browserWindowShowsTheUrlAtScreenFractionsAndCloses()
	{
		WebViewWindow.ShowNativeBrowserWindow(0.1f, 0.2f, 0.5f, 0.25f, "https://example.com/");
		assertTrue(WebViewWindow.mPopupWindow.isShowing());
		// The expected sizes are fractions of Robolectric's default 320 by 470 screen: 0.5 of 320
		// is 160, and 0.25 of 470 is 117.5, which becomes 117.
		assertEquals(160, WebViewWindow.mPopupWindow.getWidth());
		assertEquals(117, WebViewWindow.mPopupWindow.getHeight());
		assertEquals("https://example.com/", shadowOf(WebViewWindow.mWebView).getLastLoadedUrl());
		WebViewWindow.CloseNativeBrowserWindow();
		assertFalse(WebViewWindow.mPopupWindow.isShowing());
	}
}
