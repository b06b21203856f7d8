/*
 * A view with a transparent background by default that can be switched into swallowing every
 * touch, so it can act as an overlay mask whose color is adjustable.
 */
package com.renralin.advanta.ad.videoact;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TransparentView extends View {

    private static final int DEFAULT_MASK_COLOR = Color.TRANSPARENT;
    private boolean interceptTouch = false;

    public TransparentView(@NonNull Context context) {
        this(context, null);
    }

    public TransparentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransparentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(DEFAULT_MASK_COLOR);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        //拦截时消费全部触摸事件
        if (interceptTouch) {
            // The base handler still runs, so click listeners fire, but true is returned so
            // touches never reach views underneath.
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置是否拦截触摸事件
     */
    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
        // Clickable is set only when interception is turned on; turning it off leaves clickable
        // unchanged, so the base handler may still consume touches.
        if (interceptTouch) {
            setClickable(true);
        }
    }

    /**
     * 用于设置背景
     */
    public void setMaskColor(@ColorInt int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // 设置了点击事件后设为可点击
        if (l != null) {
            setClickable(true);
        }
    }
}
