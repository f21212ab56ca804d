package com.garvorio.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garvorio.base.R;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageLoader;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;

public class PhotoSelectUtil {

    /**
     * Builds and launches the picker in one call. The builder settings are the same either way,
     * except that crop() is added only when skipCrop is false.
     */
    public void selectPhotos(Activity act, boolean skipCrop){
        ImageConfig.Builder builder = new ImageConfig.Builder(new GlideLoader())// 自定义图片加载器
                .titleSubmitTextColor(Color.parseColor("#508DFF"))// 提交按钮文字颜色
                .steepToolBarColor(Color.parseColor("#508DFF"))// 状态栏颜色
                .titleBgColor(act.getResources().getColor(R.color.white))// 标题栏颜色
                .titleTextColor(act.getResources().getColor(R.color.white))// 标题栏文字颜色
                .mutiSelect()// 开启多选
                .mutiSelectMaxSize(9) // 多选图片的最大数量
                .showCamera()// 是否显示摄像头
                .pathList(new ArrayList<String>()) // 已选的图片路径
                .filePath("/ImageSelector/Pictures");// 自定义拍照图片保存路径

        // crop() must be applied before build() is called, or it has no effect on what is passed to
        // ImageSelector.open.
        if(!skipCrop){
            builder.crop();
        }
        //启动图片选择器
        ImageSelector.open(act, builder.build());
    }

    /**
     * 选择图片并进行裁切
     */
    public void selectPhotoCrop(Activity act, int width, int height){
        // Same builder settings as selectPhotos, but crop() is always applied. width and height are
        // each passed twice to crop(...).
        ImageConfig.Builder builder = new ImageConfig.Builder(new GlideLoader())// 自定义图片加载器
                .titleSubmitTextColor(Color.parseColor("#508DFF"))// 提交按钮文字颜色
                .steepToolBarColor(Color.parseColor("#508DFF"))// 状态栏颜色
                .titleBgColor(act.getResources().getColor(R.color.white))// 标题栏颜色
                .titleTextColor(act.getResources().getColor(R.color.white))// 标题栏文字颜色
                .crop()// 开启裁剪功能
                .crop(width, height, width, height)// 裁剪输出图片大小
                .showCamera()// 是否显示摄像头
                .pathList(new ArrayList<String>()) // 已选的图片路径
                .filePath("/ImageSelector/Pictures");// 自定义拍照图片保存路径
        //启动图片选择器
        ImageSelector.open(act, builder.build());
    }

    /**
     * Non-static inner class, so each loader keeps a reference to the PhotoSelectUtil that created
     * it for as long as the picker holds the loader.
     */
    class GlideLoader implements ImageLoader {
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
