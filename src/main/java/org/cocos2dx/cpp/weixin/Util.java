/*
 * Encodes a bitmap as JPEG at quality 100, then 90, 80 and so on until the bytes fit maxSize; at
 * quality 0 it stops anyway, so the result can still exceed maxSize.
 */
package org.cocos2dx.cpp.weixin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util
{
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, int maxSize)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		int quality = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		while (output.size() > maxSize && quality > 0)
		{
			output.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		}
		if (needRecycle)
			bmp.recycle();
		return output.toByteArray();
	}
}
