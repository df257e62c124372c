/* Stand-in for the WeChat SDK and app, which cannot run here: called members only. */
package com.tencent.mm.sdk.modelmsg;

import java.io.Serializable;

public class WXMediaMessage implements Serializable
{
	public Serializable mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage()
	{
	}

	public WXMediaMessage(Serializable mediaObject)
	{
		this.mediaObject = mediaObject;
	}
}
