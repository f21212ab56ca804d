package com.garvorio.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvorio.base.R;
import com.yancy.imageselector.a_2;
import com.yancy.imageselector.b_2;
import com.yancy.imageselector.c_2;

import java.util.ArrayList;

public class PhotoSelectUtil {

    /**
     * Builds and launches the picker in one call. The builder settings are the same either way,
     * except that oG() is added only when skipCrop is false.
     */
    public void selectPhotos(Activity act, boolean skipCrop){
        a_2.a_3 builder = new a_2.a_3(new GlideLoader())// 自定义图片加载器
                .bS(Color.parseColor("#508DFF"))// 裁剪框颜色
                .bP(Color.parseColor("#508DFF"))// 状态栏颜色
                .bR(act.getResources().getColor(R.color.white))// 标题栏颜色
                .bQ(act.getResources().getColor(R.color.white))// 标题栏文字颜色
                .oF()// 开启多选
                .bT(9) // 多选图片的最大数量
                .oH()// 是否显示摄像头
                .d(new ArrayList<String>()) // 已选的图片路径
                .aF("/ImageSelector/Pictures");// 自定义拍照图片保存路径

        // oG() must be applied before oI() is called, or it has no effect on what is passed to
        // c_2.a.
        if(!skipCrop){
            builder.oG();
        }
        //启动图片选择器
        c_2.a(act, builder.oI());
    }

    /**
     * 选择图片并进行裁切
     */
    public void selectPhotoCrop(Activity act, int width, int height){
        // Same builder settings as selectPhotos, but oG() is always applied. width and height are
        // each passed twice to j().
        a_2.a_3 builder = new a_2.a_3(new GlideLoader())// 自定义图片加载器
                .bS(Color.parseColor("#508DFF"))// 裁剪框颜色
                .bP(Color.parseColor("#508DFF"))// 状态栏颜色
                .bR(act.getResources().getColor(R.color.white))// 标题栏颜色
                .bQ(act.getResources().getColor(R.color.white))// 标题栏文字颜色
                .oG()// 开启裁剪功能
                .j(width, height, width, height)// 裁剪输出图片大小
                .oH()// 是否显示摄像头
                .d(new ArrayList<String>()) // 已选的图片路径
                .aF("/ImageSelector/Pictures");// 自定义拍照图片保存路径
        //启动图片选择器
        c_2.a(act, builder.oI());
    }

    /**
     * Non-static inner class, so each loader keeps a reference to the PhotoSelectUtil that created
     * it for as long as the picker holds the loader.
     */
    class GlideLoader implements b_2 {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            // The placeholder is shown until the load finishes. centerCrop fills the view and
            // trims overflow instead of letterboxing.
            Glide.with(context)
                    .load(path)
                    .placeholder(com.yancy.imageselector.R.mipmap.imageselector_photo)
                    .centerCrop()
                    .into(imageView);
        }
    }
}
