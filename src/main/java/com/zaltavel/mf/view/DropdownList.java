/*
 * Shows a list of items in a popup window whose width and height are given by the caller. The
 * constructor inflates the dropdown_list layout and wires its ListView to this object, so item
 * clicks arrive here first and are passed on to the listener set through setmListener. The items
 * come from the adapter given to setmAdapter.
 */
package com.zaltavel.mf.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltavel.mf.R;

public class DropdownList extends PopupWindow implements AdapterView.OnItemClickListener {
	
	private Context mContext = null;
	
	private ListView mLv = null;
	
	private AdapterView.OnItemClickListener mListener = null;
	
	private BaseAdapter mAdapter = null;
	
	public DropdownList(Context context, int width, int height) {
		super(context);
		mContext = context;
		
		init(width, height);
	}
	
	private void init(int width, int height) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dropdown_list, null);
		this.setContentView(view);
		
		this.setWidth(width);
		this.setHeight(height);
		this.setFocusable(true);
		
		// A fully transparent color drawable is the popup background, so only the inflated
		// layout's own drawing shows.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		
		mLv = (ListView) view.findViewById(R.id.lv);
		mLv.setOnItemClickListener(this);
	}

	public AdapterView.OnItemClickListener getmListener() {
		return mListener;
	}

	public void setmListener(AdapterView.OnItemClickListener mListener) {
		this.mListener = mListener;
	}

	public BaseAdapter getmAdapter() {
		return mAdapter;
	}

	/**
	 * The adapter is also handed straight to the list, so setting a new adapter replaces the shown
	 * items at once.
	 */
	public void setmAdapter(BaseAdapter mAdapter) {
		this.mAdapter = mAdapter;
		
		mLv.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks that arrive before any listener is set are dropped.
		if(null != mListener) {
			mListener.onItemClick(parent, view, position, id);
		}
	}
	
	public void setSelection(int position) {
		if(mLv != null) {
			mLv.setSelection(position);
		}
	}

	public ListView getmLv() {
		return mLv;
	}

	public void setmLv(ListView mLv) {
		this.mLv = mLv;
	}
}
