/*
 * Drives WXEntryActivity under Robolectric the way Android would and checks the static state it
 * leaves for the game to read. One test starts it with an "arg" extra, then feeds it a battery
 * broadcast and a GSM signal change, and reads each back through OtherUtil.GetValue. The other
 * follows a browser link through OpenUrlActivity into the already running activity. Both tests
 * depend on static fields, so the reset before each test clears the two that would carry over.
 */
package com.obvetro.majiangxifeng.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;
import com.zenlafen.Util.OpenUrlActivity;
import com.zenlafen.Util.OtherUtil;
import com.zenlafen.Util.SocialShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Before
	public void reset()
	{
		// Static fields outlive each test in the same process, so a link argument or SDK object
		// left by one test would otherwise show up in the next.
		OtherUtil.AppOpenUrlArg = "";
		SocialShare.mWXApi = null;
	}

	private static ActivityController<WXEntryActivity> launch(Intent intent)
	{
		// setup() runs create, start and resume, so the activity is live before any static field
		// is read.
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
	}

	@Test
	public void gameStartKeepsArgAndListensToBatteryAndSignal()
	{
		WXEntryActivity activity = launch(new Intent(Intent.ACTION_MAIN).putExtra("arg", "room42")).get();
		assertSame(activity, SocialShare.mActivity);
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals("room42", OtherUtil.GetValue("AppOpenUrlArg"));

		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
		// The broadcast is queued on the main looper, and idling it delivers the broadcast before
		// the value is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A level of 45 on a scale of 100 is expected back as the string 0.45.
		assertEquals("0.45", OtherUtil.GetValue("BatteryLevel"));

		SignalStrength strength = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
				CellSignalStrengthGsmBuilder.newBuilder().setRssi(-89).build())).build();
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(strength);
		// Setting the signal strength on the shadow is expected to reach the activity at once, and
		// an RSSI of -89 is expected to read back as 12.
		assertEquals("12", OtherUtil.GetValue("GsmSignalStrength"));
	}

	@Test
	public void linkOnTheSchemeReachesTheRunningGame()
	{
		ActivityController<WXEntryActivity> game = launch(new Intent(Intent.ACTION_MAIN));
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("zenlafen://open?arg=room42"))
				.addCategory(Intent.CATEGORY_BROWSABLE);
		// The test expects a browsable VIEW on this scheme to resolve to OpenUrlActivity.
		ResolveInfo target = game.get().getPackageManager().resolveActivity(view, 0);
		assertEquals(OpenUrlActivity.class.getName(), target.activityInfo.name);

		OpenUrlActivity opener = Robolectric.buildActivity(OpenUrlActivity.class, view).setup().get();
		Intent started = shadowOf(opener).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(opener.isFinishing());
		// newIntent passes the started intent to the running activity through onNewIntent instead
		// of creating a second one.
		game.newIntent(started);
		assertEquals("room42", OtherUtil.GetValue("AppOpenUrlArg"));
		// The second read is empty, so reading AppOpenUrlArg consumes it.
		assertEquals("", OtherUtil.GetValue("AppOpenUrlArg"));

		OpenUrlActivity bare = Robolectric.buildActivity(OpenUrlActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("zenlafen://open"))).setup().get();
		// A link with no arg query still starts the game, and its arg extra is an empty string,
		// not absent.
		assertEquals("", shadowOf(bare).getNextStartedActivity().getStringExtra("arg"));
	}
}
