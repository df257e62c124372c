/*
 * Receives WeChat's replies and forwards successful ones to the game, then closes. Each incoming
 * intent goes to IWXAPI.handleIntent, which calls back onReq or onResp here. onResp uses the
 * static WeiXinUtils.apiReq, set by the last WeiXinUtils send method, to tell apart a share, a
 * login and a result share.
 */
package com.calberix.hall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.weixin.WeiXinUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler  {
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "", false);
		api.handleIntent(getIntent(), this);
		System.out.println("[WXEntryActivity]......onCreate");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the intent just handled when the
		// activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
		System.out.println("[WXEntryActivity]......onNewIntent");
	}

	public void onReq(BaseReq req) {
		System.out.println("[WXEntryActivity]......onReq");
		Log.i("[WXEntryActivity]", "......onReq");
		Log.i("weixinShare", "WXEntryActivity,onReq,resp.getType="+req.getType());
		switch(req.getType()) {
		default:
			break;	
		}
	}

	public void onResp(BaseResp resp) {
		Log.i("[WXEntryActivity]", "......onResp");
		Log.i("WXEntryActivity", "WXEntryActivity,onResp,resp.errCode="+resp.errCode);
		System.out.print(resp);
		switch(resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
		{
			// apiReq 0 comes from send or sendInvite, 1 from sendLogin (the only case cast to
			// SendAuth.Resp) and 2 from sendResultShare.
			if (WeiXinUtils.apiReq == 0)
			{
				Log.i("WXEntryActivity", "on invite resp");
				AppActivity.NotifyWeixinShareSuccess();
			}
			else if(WeiXinUtils.apiReq == 1)
			{
				// 这里登录的回应结构体
				SendAuth.Resp res = (SendAuth.Resp) resp;
				Log.i("[WXEntryActivity]", res.code);
				AppActivity.onWeChatLoginCode(res.code, "", "");
			}
			else if (WeiXinUtils.apiReq == 2)
				AppActivity.onWeChatResultShare();

			// The reset happens only on success, so after a cancel apiReq keeps its value until
			// the next send overwrites it.
			WeiXinUtils.apiReq = -1;
			break;
		}
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//用户取消
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//用户拒绝授权
		default:
			//其他 
			break;
		}
		// This runs for every error code, so each response closes the activity.
		finish();
	}

	
}
