/*
 * Starts or stops a frame animation found on an ImageView, looking first at its image and then at
 * its background.
 */
package com.elridex.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 帧动画(AnimationDrawable)的开始和停止，动画可以是图片或背景
 */
public class AnimationUtils {

    /**
     * @param animResId 不为null时先换成这个帧动画，为null时播放ImageView当前的动画
     */
    public static void startAnimationDrawable(ImageView imageView, Integer animResId) {
        // Because the image is replaced first, the new frame animation is found as the image,
        // ahead of any background animation.
        if (animResId != null) imageView.setImageResource(animResId);
        AnimationDrawable animation = getAnimation(imageView);
        if (animation != null) animation.start();
    }

    /**
     * @param resId 不为null时停止后显示这张图，为null时停在当前帧
     */
    public static void stopAnimationDrawable(ImageView imageView, Integer resId) {
        AnimationDrawable animation = getAnimation(imageView);
        // Stopped before the image is swapped, because after the swap getAnimation would see the
        // new picture instead.
        if (animation != null) animation.stop();
        if (resId != null) imageView.setImageResource(resId);
    }

    private static AnimationDrawable getAnimation(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) return (AnimationDrawable) drawable;
        drawable = imageView.getBackground();
        return drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
    }
}
