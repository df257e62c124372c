/* Stand-in for the WeChat SDK and app, which cannot run here: called members only. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class WXImageObject implements Serializable
{
	public byte[] imageData;

	public WXImageObject(Bitmap bmp)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		imageData = out.toByteArray();
	}
}
