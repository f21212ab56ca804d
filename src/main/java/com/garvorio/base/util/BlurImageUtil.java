package com.garvorio.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class BlurImageUtil {
	private static final float BITMAP_SCALE = 1.0f;

	/**
	 * ScriptIntrinsicBlur only accepts a radius above 0 and up to 25; setRadius throws otherwise.
	 * A new RenderScript context is created on every call.
	 */
	public static Bitmap blurBitmap(Context context, Bitmap bitmap, float blurRadius) {
		bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * BITMAP_SCALE),
				Math.round(bitmap.getHeight() * BITMAP_SCALE), false);
		// Create the output bitmap, of the scaled bitmap's size and config
		Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

		// Instantiate a new Renderscript
		RenderScript rs = RenderScript.create(context);

		// Create an Intrinsic Blur Script using the Renderscript
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

		// Create the Allocations (in/out) with the Renderscript and the in/out
		// bitmaps
		Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
		// The output uses its own bitmap, so the input pixels are not changed while the blur reads
		// them.
		Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

		// Set the radius of the blur
		blurScript.setRadius(blurRadius);

		// Perform the Renderscript
		blurScript.setInput(allIn);
		blurScript.forEach(allOut);

		// Copy the final bitmap created by the out Allocation to the outBitmap
		allOut.copyTo(outBitmap);
		allIn.destroy();
		allOut.destroy();
		blurScript.destroy();
		rs.destroy();

		return outBitmap;
	}

	// 获取网络图片
	public static Bitmap getBitMBitmap(String urlpath) {
		// This does network I/O, so it cannot run on the main thread. A bad URL, a network error
		// or an undecodable stream all give null.
		Bitmap map = null;
		try {
			URL url = new URL(urlpath);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream in;
			in = conn.getInputStream();
			map = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

}
