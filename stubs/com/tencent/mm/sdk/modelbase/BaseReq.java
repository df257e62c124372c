/* Stand-in for the WeChat SDK and app, which cannot run here: called members only. */
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

public abstract class BaseReq implements Serializable
{
	public String transaction;

	public abstract int getType();
}
