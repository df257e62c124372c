/*
 * Hosts the game activity and turns WeChat results into toasts. onCreate stores the instance in
 * the static app and sets up WeiXinUtils, and onNewIntent passes answers that reach this activity
 * to a WeiXinEventHandler. The static callbacks post numbered messages to a main-looper handler,
 * and the handler picks the toast text from that number.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import org.cocos2dx.cpp.weixin.WeiXinEventHandler;
import org.cocos2dx.cpp.weixin.WeiXinUtils;

public class AppActivity extends Activity
{
	/**
	 * Set in onCreate and read by sendWXMessage, so the static callbacks need an activity that has
	 * already been created.
	 */
	static AppActivity app = null;

	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			String text;
			switch(msg.what) {
			case 5:
				text = "WeChat is not installed";
				break;
			case 6:
				text = "WeChat is too old";
				break;
			case 7:
				text = "WeChat login succeeded";
				break;
			// Codes 8 and 9, sent by the two share callbacks, land here, and so does any other
			// unlisted code.
			default:
				text = "Sharing succeeded";
				break;
			}
			Toast.makeText(AppActivity.this, text, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app = this;
		WeiXinUtils.getInstance(this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		WeiXinUtils.getInstance(this).getAPI().handleIntent(intent, new WeiXinEventHandler());
	}

	public Handler getWXHandler()
	{
		return handler;
	}

	public static void onWeChatLoginCode(String code, String a, String b)
	{
		Log.i("AppActivity", "onWeChatLoginCode,code="+code);
		sendWXMessage(7, code);
	}

	public static void NotifyWeixinShareSuccess()
	{
		Log.i("AppActivity", "NotifyWeixinShareSuccess");
		sendWXMessage(8, "");
	}

	public static void onWeChatResultShare()
	{
		Log.i("AppActivity", "onWeChatResultShare");
		sendWXMessage(9, "");
	}

	private static void sendWXMessage(int what, String result)
	{
		Message msg = new Message();
		msg.what = what;
		Bundle data = new Bundle();
		// The code, or an empty string, travels under the key result; handleMessage reads only
		// what, so the code never shows in the toast.
		data.putString("result", result);
		msg.setData(data);
		app.getWXHandler().sendMessage(msg);
	}
}
