/*
 * Two bitmap helpers: a RenderScript Gaussian blur that returns a new blurred bitmap, and a
 * blocking download that decodes an image from a URL.
 */
package com.tallavia.calligraphy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;


public class BitmapUtil2 {

    public static Bitmap blurBitmap(Context context,Bitmap bitmap, float radius){

        float scaleFactor = 1;

        // Each side is multiplied by 1/scaleFactor: with 1, a 640x480 input stays 640x480, while 2
        // would give 320x240 and a cheaper blur.
        Bitmap overlay = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth()*(1/scaleFactor)),
                Math.round(bitmap.getHeight()*(1/scaleFactor)), false);

        Bitmap blurTemplate = Bitmap.createBitmap(overlay);


        RenderScript rs = RenderScript.create(context);
        // U8_4 means four 8-bit channels per pixel, so the input should be ARGB_8888; setRadius
        // accepts only values above 0 and up to 25.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, overlay);
        Allocation tmpOut = Allocation.createFromBitmap(rs, blurTemplate);
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(blurTemplate);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return blurTemplate;
    }


    public static Bitmap getBitMBitmap(String urlString){
        // Stays null when the URL is malformed, the connection fails or the data cannot be
        // decoded; the call blocks, so it must run off the main thread.
        Bitmap bitmap = null;
        try {
            URL url = new URL(urlString); //新建URL对象

            URLConnection conn = url.openConnection(); //打开URL连接

            conn.connect(); //连接对象


            InputStream is = conn.getInputStream(); //得到网络返回的输入流
            bitmap = BitmapFactory.decodeStream(is);

        } catch (IOException e){
            e.printStackTrace();
        }
        return bitmap;
    }


}
