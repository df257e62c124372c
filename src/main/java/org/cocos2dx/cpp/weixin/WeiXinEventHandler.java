/*
 * Treats every WeChat callback as a login result. A successful response passes its authorization
 * code to AppActivity.onWeChatLoginCode with two empty strings, and every other outcome is
 * dropped.
 */
package org.cocos2dx.cpp.weixin;

import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.cpp.AppActivity;

public class WeiXinEventHandler implements IWXAPIEventHandler
{
	@Override
	public void onReq(BaseReq req)
	{
		System.out.println("[WeiXin]   weixin onReq call eventhandler");
		Log.i("weixinShare", "WXEntryActivity,onReq,resp.getType="+req.getType());		
		switch(req.getType()) {
			default:
				break;
		}
	}

	@Override
	public void onResp(BaseResp resp)
	{
		System.out.println("[WeiXin]   weixin onResp call eventhandler");
		// The cast comes before errCode is checked, so this handler suits only responses to
		// SendAuth requests.
		SendAuth.Resp res = (SendAuth.Resp) resp;
		Log.i("weixinShare", "WXEntryActivity,onResp,resp.errCode="+resp.errCode);
		switch(resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
		{
			// 这里登录的回应结构体
			AppActivity.onWeChatLoginCode(res.code, "", "");
			break;
		}
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//用户取消
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//用户拒绝授权
			break;
		default:
			//其他
			break;
		}
	}

}
