/*
 * Robolectric tests drive WeiXinUtils through a created AppActivity against a WeChat API whose
 * sendReq starts an activity carrying the request. install fakes a WeChat package of a chosen
 * version, sent reads back the request, and answer replays a response through WXEntryActivity. The
 * tests then check the request fields, the AppActivity log line and the toast text or count.
 */
package org.cocos2dx.cpp.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.calberix.hall.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class WeiXinUtilsTest
{
	private ActivityController<AppActivity> controller;
	private AppActivity act;

	@Before
	public void setUp()
	{
		// These static fields would otherwise carry over from the previous test, so they are
		// cleared before the activity is built.
		WeiXinUtils.wx = null;
		WeiXinUtils.apiReq = -1;
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		act = controller.get();
	}

	/**
	 * The API reports this versionCode as the supported level; the tests treat 0x21020001 as new
	 * enough and 0x21020000 as too old.
	 */
	private void install(int version)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.versionCode = version;
		shadowOf(act.getPackageManager()).installPackage(info);
	}

	/**
	 * Each call consumes one started activity. It checks that the intent targets WeChat's package
	 * and returns the request stored under BaseReq's class name, or null if nothing was started.
	 */
	private BaseReq sent()
	{
		Intent intent = shadowOf(act).getNextStartedActivity();
		if (intent == null)
			return null;
		assertEquals("com.tencent.mm", intent.getPackage());
		return (BaseReq) intent.getSerializableExtra(BaseReq.class.getName());
	}

	/**
	 * After delivering the response, it idles the main looper so that the handler's toast exists
	 * before the test checks it.
	 */
	private WXEntryActivity answer(BaseResp resp, int errCode)
	{
		resp.errCode = errCode;
		Intent intent = new Intent(act, WXEntryActivity.class).putExtra(BaseResp.class.getName(), resp);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		return entry;
	}

	private String lastLog()
	{
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppActivity");
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	private static SendAuth.Resp loginResp(String code)
	{
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.code = code;
		return resp;
	}

	@Test
	public void start()
	{
		Intent launch = act.getPackageManager().getLaunchIntentForPackage("com.calberix.hall");
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		assertSame(act, WeiXinUtils.getInstance(act).act);
	}

	@Test
	public void loginSendsAuthAndHandsOnTheCodeButNotACancel()
	{
		install(0x21020001);
		WeiXinUtils.getInstance(act).sendLogin();
		SendAuth.Req req = (SendAuth.Req) sent();
		assertEquals("snsapi_userinfo", req.scope);
		// isFinishing shows that WXEntryActivity closes itself after handling the answer.
		assertTrue(answer(loginResp("code42"), BaseResp.ErrCode.ERR_OK).isFinishing());
		assertEquals("onWeChatLoginCode,code=code42", lastLog());
		assertEquals("WeChat login succeeded", ShadowToast.getTextOfLatestToast());

		// A cancel still finishes the entry activity, but the log and the toast count stay as they
		// were, so only ERR_OK hands on a code.
		WeiXinUtils.getInstance(act).sendLogin();
		assertTrue(answer(loginResp("cancelled"), BaseResp.ErrCode.ERR_USER_CANCEL).isFinishing());
		assertEquals("onWeChatLoginCode,code=code42", lastLog());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void inviteSendsRoomPageToChat()
	{
		install(0x21020001);
		WeiXinUtils.getInstance(act).sendInvite("Room 12", "Alice");
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertEquals("Room 12", req.message.title);
		assertEquals("Alice", req.message.description);
		assertTrue(req.message.mediaObject instanceof WXWebpageObject);
		assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32768);
		answer(new BaseResp(), BaseResp.ErrCode.ERR_OK);
		assertEquals("NotifyWeixinShareSuccess", lastLog());
		assertEquals("Sharing succeeded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void momentsSendsDownloadPageToTimeline()
	{
		install(0x21020001);
		WeiXinUtils.getInstance(act).send();
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent();
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("http://download.hall.example:8888", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	@Test
	public void resultShareSendsScaledPictureToChat() throws Exception
	{
		install(0x21020001);
		File file = new File(act.getCacheDir(), "result.png");
		Bitmap bmp = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		WeiXinUtils.getInstance(act).sendResultShare("Room 12", "100", file.getPath());
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent();
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		byte[] image = ((WXImageObject) req.message.mediaObject).imageData;
		Bitmap sentBmp = BitmapFactory.decodeByteArray(image, 0, image.length);
		// The 400 by 300 file arrives as 800 by 600, so sendResultShare doubles the picture's
		// size.
		assertEquals(800, sentBmp.getWidth());
		assertEquals(600, sentBmp.getHeight());
		assertTrue(req.message.thumbData.length <= 32768);
		answer(new BaseResp(), BaseResp.ErrCode.ERR_OK);
		assertEquals("onWeChatResultShare", lastLog());
	}

	@Test
	public void missingWeChatTellsThePlayerAndSendsNothing()
	{
		WeiXinUtils wx = WeiXinUtils.getInstance(act);
		assertFalse(wx.isInstall());
		wx.send();
		wx.sendInvite("Room 12", "Alice");
		wx.sendResultShare("Room 12", "100", "/no/such/file.png");
		wx.sendLogin();
		// The toasts come through the main-looper handler, so the looper must run before they can
		// be counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(sent());
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oldWeChatRefusesSharesButStillLogsIn()
	{
		install(0x21020000);
		WeiXinUtils wx = WeiXinUtils.getInstance(act);
		assertTrue(wx.isInstall());
		wx.send();
		wx.sendInvite("Room 12", "Alice");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(sent());
		// Both share calls report too old, yet the login below still sends an auth request, so the
		// version check stops only the shares.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("WeChat is too old", ShadowToast.getTextOfLatestToast());
		wx.sendLogin();
		assertTrue(sent() instanceof SendAuth.Req);
	}

	@Test
	public void answerToAppActivityHandsOnTheLoginCode()
	{
		// This answer goes through AppActivity.onNewIntent instead of WXEntryActivity.
		controller.newIntent(new Intent().putExtra(BaseResp.class.getName(), loginResp("code7")));
		assertEquals("onWeChatLoginCode,code=code7", lastLog());
	}

	@Test
	public void bmpToByteArrayLowersQualityUntilItFits()
	{
		Bitmap bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 300; x++)
				bmp.setPixel(x, y, 0xff000000 | random.nextInt());
		// With an unlimited maxSize the loop never runs, so best stays at quality 100; random
		// pixels keep JPEG from compressing it below 32768 bytes.
		byte[] best = Util.bmpToByteArray(bmp, false, Integer.MAX_VALUE);
		byte[] data = Util.bmpToByteArray(bmp, true, 32768);
		assertTrue(best.length > 32768);
		assertTrue(data.length <= 32768);
		// needRecycle recycles the bitmap, which is why best is computed first, with false.
		assertTrue(bmp.isRecycled());
	}
}
