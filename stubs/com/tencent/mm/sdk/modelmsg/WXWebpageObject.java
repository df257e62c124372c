/* Stand-in for the WeChat SDK and app, which cannot run here: called members only. */
package com.tencent.mm.sdk.modelmsg;

import java.io.Serializable;

public class WXWebpageObject implements Serializable
{
	public String webpageUrl;
}
