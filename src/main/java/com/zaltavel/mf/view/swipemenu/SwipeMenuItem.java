/*
 * Carries one menu button's icon, background and pixel width, which start as null, null and zero;
 * the swipe list reads them through the package-private getters when it builds a row's menu.
 */
package com.zaltavel.mf.view.swipemenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 滑动菜单中的一项：图标、背景和宽度（像素）。
 */
public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mIcon = null;
    private Drawable mBackground = null;
    private int mWidth = 0;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setIcon(int resId) {
        mIcon = mContext.getResources().getDrawable(resId);
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    /**
     * The width becomes the button's layout width with no weight, so leaving it at zero gives a
     * button with no visible width.
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    Drawable getIcon() {
        return mIcon;
    }

    Drawable getBackground() {
        return mBackground;
    }

    int getWidth() {
        return mWidth;
    }
}
