/*
 * A single shared object links the game to the WeChat SDK for timeline sharing, chat invites,
 * image result shares and login. getInstance builds it from an AppActivity, whose handler receives
 * failure codes and whose resources supply the thumbnail icon. Each send method first checks that
 * WeChat is installed, and send and sendInvite also stop when the API level is below
 * TIMELINE_SUPPORTED_VERSION. A method that sends a request records its kind in apiReq, which
 * WXEntryActivity reads when the response arrives to choose the AppActivity callback.
 */
package org.cocos2dx.cpp.weixin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.calberix.hall.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.AppActivity;

public class WeiXinUtils implements IWXAPIEventHandler{

	/**
	 * The constructor sets this itself, so getInstance returns whatever the first construction
	 * stored.
	 */
	static WeiXinUtils wx = null;
	
	AppActivity act = null;
	
	/**
	 * Holds the kind of the last request sent: 0 for a webpage share or invite, 1 for login and 2
	 * for a result share. WXEntryActivity resets it to -1 after a successful response.
	 */
	public static int apiReq;
	
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private static final int CONTENT_SIZE = 800;
	private static final int THUMB_SIZE = 150;
	
	private IWXAPI api;
	private String path = null;
	private WeiXinUtils (AppActivity context)
	{
		wx = this;
		act = context;
		api = WXAPIFactory.createWXAPI(act, "", false);
		api.registerApp("");
        api.handleIntent(act.getIntent(), this);
	}
	public IWXAPI getAPI()
	{
		return api;
	}
	public void setPath(String path)
	{
		this.path = path;
	}
	/**
	 * Only the first call's context is used, and it must be an AppActivity because of the cast.
	 * Later calls return the existing instance.
	 */
	public static WeiXinUtils getInstance(Activity context)
	{
		if (wx == null)
			new WeiXinUtils((AppActivity) context);
		return wx;
	}
	public boolean isInstall()
	{
		return api.isWXAppInstalled();
	}
	
	public void send()
	{
		if(api.isWXAppInstalled())
		{
			// Below this level nothing is sent, and message code 6 goes to the activity's handler
			// instead.
			if(api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) 
			{
				Message msg = new Message();
				msg.what=6;
				Bundle data = new Bundle();
				data.putString("result","");
				msg.setData(data);
				act.getWXHandler().sendMessage(msg);
			}  
			else
			{
				Log.i("","send()");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://download.hall.example:8888";
				final WXMediaMessage msg = new WXMediaMessage(webpage);
				Bitmap bmp = BitmapFactory.decodeResource(act.getResources(), R.drawable.icon);
				msg.description = "";
				msg.title = "";
				msg.thumbData = Util.bmpToByteArray(bmp, true,32768);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = wx.buildTransaction("webpage");
				req.message = msg;
				// This posts to the timeline, unlike sendInvite, which targets a single chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
				Log.i("","Send Invite");
				apiReq = 0;
			}
		}
		else
		{
			// Code 5 tells the activity's handler that WeChat is not installed.
			Message msg = new Message();
			msg.what=5;
			Bundle data = new Bundle();
			data.putString("result","");
			msg.setData(data);
			act.getWXHandler().sendMessage(msg);
		}
	}
	
	public void sendInvite(String room,String name)
	{
		if(api.isWXAppInstalled())
		{
			if(api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) 
			{
				Message msg = new Message();
				msg.what=6;
				Bundle data = new Bundle();
				data.putString("result","");
				msg.setData(data);
				act.getWXHandler().sendMessage(msg);
			}  
			else
			{
				Log.i("","send invite");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://download.hall.example:8888";
				final WXMediaMessage msg = new WXMediaMessage(webpage);
				Bitmap bmp = BitmapFactory.decodeResource(act.getResources(), R.drawable.icon);
				// The room becomes the card title and the name its description.
				msg.description = name;
				msg.title = room;
				msg.thumbData = Util.bmpToByteArray(bmp, true,32768);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = wx.buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				Log.i("","Send Invite");
				apiReq = 0;
			}
		}
		else
		{
			Message msg = new Message();
			msg.what=5;
			Bundle data = new Bundle();
			data.putString("result","");
			msg.setData(data);
			act.getWXHandler().sendMessage(msg);
		}
	}
	
	public void sendResultShare(String room, String gold, String path)
	{
		if(api.isWXAppInstalled())
		{
			final Bitmap congimg;
			Log.i("", "Send result share");
			Bitmap bmp = BitmapFactory.decodeFile(path);
			// The height-to-width ratio keeps both scaled copies in proportion. A 1600x1200 file
			// gives 0.75, which yields an 800x600 image and a 150x112 thumbnail, since
			// 150*0.75=112.5 truncates.
			float scale = bmp.getHeight()/(float)bmp.getWidth();
			Log.i("", String.format("bmp width = %d,height = %d scale = %f", bmp.getWidth(), bmp.getHeight(), scale));
			congimg = Bitmap.createScaledBitmap(bmp, CONTENT_SIZE, (int)(CONTENT_SIZE*scale), true);
			Log.i("", String.format("congimg width = %d,height = %d", CONTENT_SIZE, (int)(CONTENT_SIZE*scale)));
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = new WXImageObject(congimg);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, (int)(THUMB_SIZE*scale), true);
			Log.i("", String.format("thumbbmp width = %d,height = %d", THUMB_SIZE, (int)(THUMB_SIZE*scale)));
			bmp.recycle();
			Log.i("", bmp.getByteCount()/1024+""); 
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true,32768);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = wx.buildTransaction("img");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession; 
			api.sendReq(req);
			Log.i("", "Send result share");
			apiReq = 2;
	    }
		else
		{
			Message msg = new Message();
			msg.what=5;
			Bundle data = new Bundle();
			data.putString("result","");
			msg.setData(data);
			act.getWXHandler().sendMessage(msg);
		}
	}
	
	/**
	 * Appends the current time in milliseconds to the type, so "img" becomes "img" followed by the
	 * millis digits. A null type yields the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String
				.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	public void sendLogin()
	{
		System.out.println("[WeiXinUtils WECHAT_LOGIN].....check installed");
		Log.i("", "....check installed");
		// If WeChat is not installed, nothing is sent and no handler message is posted.
		if(api.isWXAppInstalled())
		{
			// Unlike send and sendInvite, a low API level is only logged here, and the auth
			// request is still sent.
			if(api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION) 
			{
				System.out.println("[WeiXinUtils WECHAT_LOGIN].....TIMELINE_SUPPORTED_VERSION limit");
				Log.i("", "....TIMELINE_SUPPORTED_VERSION limit");
			}
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_login_test";
			api.sendReq(req);
			apiReq = 1;
			System.out.println("[WeiXinUtils WECHAT_LOGIN].....sendAuth req");
			Log.i("", "....sendAuth req");
		}
	}
	
	/**
	 * Callbacks that the constructor's handleIntent routes here are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}
	@Override
	public void onResp(BaseResp resp) {
	}


}
