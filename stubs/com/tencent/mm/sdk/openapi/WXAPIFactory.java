/* Stand-in for the WeChat SDK and app, which cannot run here: called members only. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory
{
	private static final String WECHAT = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature)
	{
		return new IWXAPI()
		{
			private PackageInfo wechat()
			{
				try {
					return context.getPackageManager().getPackageInfo(WECHAT, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}

			public boolean registerApp(String appId)
			{
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler)
			{
				Object resp = intent.getSerializableExtra(BaseResp.class.getName());
				Object req = intent.getSerializableExtra(BaseReq.class.getName());
				if (resp != null)
					handler.onResp((BaseResp) resp);
				else if (req != null)
					handler.onReq((BaseReq) req);
				return resp != null || req != null;
			}

			public boolean isWXAppInstalled()
			{
				return wechat() != null;
			}

			public int getWXAppSupportAPI()
			{
				PackageInfo info = wechat();
				return info == null ? 0 : info.versionCode;
			}

			// Unlike the SDK, which checks a request's arguments before sending it, this stub
			// starts the activity and returns true whatever the request holds.
			public boolean sendReq(BaseReq req)
			{
				context.startActivity(new Intent().setPackage(WECHAT).putExtra(BaseReq.class.getName(), req)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}
		};
	}
}
