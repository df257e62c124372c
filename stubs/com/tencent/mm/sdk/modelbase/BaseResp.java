/* Stand-in for the WeChat SDK and app, which cannot run here: called members only. */
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public class BaseResp implements Serializable
{
	public interface ErrCode
	{
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
