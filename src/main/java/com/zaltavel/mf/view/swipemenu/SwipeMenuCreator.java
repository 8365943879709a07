/*
 * Callback that fills in the SwipeMenu it is given through create.
 */
package com.zaltavel.mf.view.swipemenu;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
