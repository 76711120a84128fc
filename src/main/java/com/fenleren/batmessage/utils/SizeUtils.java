package com.fenleren.batmessage.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 尺寸工具: dp 转 px, 屏幕宽度, 按原图比例计算图片控件的大小
 */
public class SizeUtils {

    private static volatile SizeUtils sizeUtils;

    public static SizeUtils getInstance() {
        if (sizeUtils == null) {
            synchronized (SizeUtils.class) {
                if (sizeUtils == null) {
                    sizeUtils = new SizeUtils();
                }
            }
        }
        return sizeUtils;
    }

    private SizeUtils() {
    }

    /**
     * dp 转 px (四舍五入)
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 屏幕宽度 (px)
     */
    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sizes imageView to an image of imageWidth x imageHeight px: the image's ratio is kept and it is
     * scaled down, never up, to fit within maxWidth x maxHeight px.
     *
     * @return imageView, so the result can go straight to Glide's into()
     */
    public ImageView calculateImageView(int imageWidth, int imageHeight, int maxWidth, int maxHeight, ImageView imageView) {
        int width = imageWidth;
        int height = imageHeight;
        if (width > 0 && height > 0) {
            float scale = 1f;
            if (maxWidth > 0 && width > maxWidth) {
                scale = Math.min(scale, (float) maxWidth / width);
            }
            if (maxHeight > 0 && height > maxHeight) {
                scale = Math.min(scale, (float) maxHeight / height);
            }
            width = Math.max(1, Math.round(width * scale));
            height = Math.max(1, Math.round(height * scale));
        } else {
            width = maxWidth > 0 ? maxWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
            height = maxHeight > 0 ? maxHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (null == params) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        imageView.setLayoutParams(params);
        return imageView;
    }
}
