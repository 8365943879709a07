/*
 * Holds one row's menu items in insertion order; addMenuItem appends, and getMenuItems returns the
 * live list itself rather than a copy.
 */
package com.zaltavel.mf.view.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的滑动菜单，由 {@link SwipeMenuCreator} 往里添加菜单项。
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
