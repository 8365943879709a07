/*
 * Declares two ways for a view to receive an empty-state view.
 */
package com.zaltavel.mf.view;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyViewInternal(View emptyView);

	void setEmptyView(View emptyView);

}
