/*
 * Tests SocialShare's WeChat calls two ways: against the real open SDK, whose failures under
 * Robolectric show up as log lines with MicroMsg tags, and against a recording proxy that replaces
 * the SDK object. The proxy keeps every sendReq argument in sent. It also turns an intent carrying
 * an SDK answer into an onResp call on the handler, the way the WeChat app would reply. Assertions
 * then read the request fields, the SDK log lines, or the UnitySendMessage lines that UnityPlayer
 * logs.
 */
package com.zenlafen.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.obvetro.majiangxifeng.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialShareTest {

	private ActivityController<WXEntryActivity> game;
	private WXEntryActivity activity;
	/**
	 * Holds the requests captured by the proxy, in send order; JUnit creates a new instance for
	 * each test, so the list starts empty every time.
	 */
	private final List<BaseReq> sent = new ArrayList<>();

	@Before
	public void startGame()
	{
		// Cleared before launching because Initial keeps an existing API, as the first test shows.
		SocialShare.mWXApi = null;
		activity = (game = Robolectric.buildActivity(WXEntryActivity.class, new Intent(Intent.ACTION_MAIN)).setup()).get();
	}

	/** After the real SDK is set up, records what the code sends to it; like WeChat, passes an answer in an intent to onResp. */
	private void recordRequests()
	{
		// Initial runs with the real SDK first, so APP_ID is set as in the app; only mWXApi is
		// replaced afterwards.
		SocialShare.Initial("wx0123456789abcdef");
		SocialShare.mWXApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
				new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
					if(method.getName().equals("sendReq"))
						sent.add((BaseReq) args[0]);
					// The extra marks an intent that holds an SDK answer, so the plain launch
					// intent produces no callback. The answer is always decoded as a SendAuth
					// response.
					if(method.getName().equals("handleIntent") && ((Intent) args[0]).hasExtra("_wxapi_command_type"))
						((IWXAPIEventHandler) args[1]).onResp(new SendAuth.Resp(((Intent) args[0]).getExtras()));
					// Every boolean method answers true, so any check on the API passes; all other
					// methods return null.
					return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
				});
	}

	private static boolean sdkLogged(String text)
	{
		// Scans every log line that Robolectric captured during the current test.
		for(ShadowLog.LogItem item : ShadowLog.getLogs())
			if(item.tag.startsWith("MicroMsg") && item.msg.contains(text))
				return true;
		return false;
	}

	@Test
	public void initialCreatesTheApiOnceAndHandsItTheStartIntent()
	{
		SocialShare.Initial("wx0123456789abcdef");
		IWXAPI api = SocialShare.mWXApi;
		assertTrue(sdkLogged("appId = wx0123456789abcdef"));
		// The real SDK is expected to fail registration here and still log that the start intent
		// reached handleIntent.
		assertTrue(sdkLogged("register app failed"));
		assertTrue(sdkLogged("handleIntent"));
		// A second Initial leaves both the API object and APP_ID exactly as the first call set
		// them.
		SocialShare.Initial("wxother");
		assertSame(api, SocialShare.mWXApi);
		assertEquals("wx0123456789abcdef", SocialShare.APP_ID);
	}

	@Test
	public void shareLinkSendsAWebpageRequest()
	{
		recordRequests();
		SocialShare.ShareToWeiXin("Title", "Text", "https://example.com/", true);
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
		assertEquals("Title", req.message.title);
		assertEquals("Text", req.message.description);
		assertEquals("https://example.com/", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		// Passing true as the last argument selects the timeline scene, while the picture test's
		// false selects the chat scene.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
	}

	@Test
	public void sharePictureSendsA64By64ThumbnailAndNothingForAMissingFile() throws Exception
	{
		recordRequests();
		File pic = new File(activity.getCacheDir(), "pic.png");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(128, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A path with no file behind it sends no request at all.
		SocialShare.SharePicToWeiXin(new File(activity.getCacheDir(), "missing.png").getPath(), false);
		assertTrue(sent.isEmpty());
		SocialShare.SharePicToWeiXin(pic.getPath(), false);
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
		assertEquals(64, thumb.getWidth());
		// The 128 by 96 picture is expected to arrive as a 64 by 64 thumbnail, so its aspect ratio
		// is not kept.
		assertEquals(64, thumb.getHeight());
	}

	@Test
	public void loginSendsAnAuthRequestAndOnlyItsAnswerGoesToUnity()
	{
		recordRequests();
		SocialShare.WXLogin();
		SendAuth.Req req = (SendAuth.Req) sent.get(0);
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("weixin--state", req.state);

		SendAuth.Resp ok = new SendAuth.Resp();
		ok.errCode = BaseResp.ErrCode.ERR_OK;
		ok.code = "code123";
		Bundle answer = new Bundle();
		ok.toBundle(answer);
		// The answer enters through onNewIntent, where the proxy's handleIntent calls onResp, and
		// its code, code123, goes to Unity.
		game.newIntent(new Intent().putExtras(answer));
		SocialShare.WXLogin();
		SendAuth.Resp denied = new SendAuth.Resp();
		denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
		denied.errStr = "denied";
		// A denied login reaches Unity as false, and the share answer that follows sends nothing,
		// so exactly two LoginResponse lines are expected.
		activity.onResp(denied);
		activity.onResp(new SendMessageToWX.Resp());
		StringBuilder toUnity = new StringBuilder();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
			if(item.msg.startsWith("UnitySendMessage"))
				toUnity.append(item.msg).append('\n');
		assertEquals("UnitySendMessage GlobalObjects.LoginResponse(code123)\n"
				+ "UnitySendMessage GlobalObjects.LoginResponse(false)\n", toUnity.toString());
	}

	@Test
	public void checkAndReleaseReachTheSdk()
	{
		SocialShare.Initial("wx0123456789abcdef");
		// Reports false while the real SDK is in place.
		assertFalse(SocialShare.WXisInitialled());
		SocialShare.Release();
		// Release reaches the SDK's unregister call, which logs its failure.
		assertTrue(sdkLogged("unregister app failed"));
	}
}
