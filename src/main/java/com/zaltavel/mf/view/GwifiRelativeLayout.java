/*
 * Blocks touches to its children while the attached drag layout is anywhere but closed, and closes
 * it when the finger lifts. setDragLayout must be called before touches arrive, because both
 * handlers read its status.
 */
package com.zaltavel.mf.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class GwifiRelativeLayout extends RelativeLayout {
	private GwifiDragLayout mDragLayout = null;

	public GwifiRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GwifiRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GwifiRelativeLayout(Context context) {
		super(context);
	}

	public void setDragLayout(GwifiDragLayout layout) {
		mDragLayout = layout;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		// Any status other than Close claims the whole gesture, so children see no touches while
		// the drag layout is open or moving.
		if(mDragLayout.getStatus() != GwifiDragLayout.Status.Close) {
			result = true;
		}else{
			result = super.onInterceptTouchEvent(event);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if(mDragLayout.getStatus() != GwifiDragLayout.Status.Close) {
			// Down and move events are consumed with no effect; only ACTION_UP triggers close.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mDragLayout.close();
			}
		}else{
			result = super.onTouchEvent(event);			
		}
		return result;
	}
}
