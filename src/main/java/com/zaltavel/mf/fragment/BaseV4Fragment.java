/*
 * Gives support library fragments the same base behaviour as BaseFragment. The host Activity is
 * kept in mContext while the fragment is attached. setTitleAndRightBtn fills the top navigation
 * bar and wires its buttons to the leftBtnAction and rightBtnAction hooks, and openActivity starts
 * an Activity. The network callbacks and button hooks do nothing until a subclass overrides them.
 */
package com.zaltavel.mf.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.service.NetworkStateChangeListener;

/**
 * 针对V4包的BaseFragment
 * 
 */
public abstract class BaseV4Fragment extends Fragment implements NetworkStateChangeListener {

	/**
	 * Holds the Activity passed to onAttach; onDetach clears it, so code that runs after detach
	 * sees null.
	 */
	protected Context mContext;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mContext = null;
	}

	/**
	 * 设置顶部标题和按钮
	 * 
	 * @param v
	 *            主layout
	 * @param strTitle
	 *            标题
	 * @param leftId
	 *            左button Id
	 * @param rightId
	 *            右button Id
	 * @param imageId
	 *            顶部图片id
	 */
	protected void setTitleAndRightBtn(View v, int strTitle, final int leftId, final int rightId, final int imageId) {

		// 0 stands for no title and is passed on as an empty string, so the title text is left
		// untouched.
		if (strTitle != 0) {
			setTitleAndRightBtn(v, getResources().getString(strTitle), leftId, rightId, imageId);
		} else {
			setTitleAndRightBtn(v, "", leftId, rightId, imageId);
		}

	}

	/**
	 * The four bar views are looked up in v by fixed ids; ids of 0 and an empty title leave their
	 * views unchanged.
	 */
	protected void setTitleAndRightBtn(View v, String strTitle, final int leftId, final int rightId, final int imageId) {
		TextView titleTV = (TextView) v.findViewById(R.id.gwifi_widget_top_nav_title_tv);
		ImageView imageView = (ImageView) v.findViewById(R.id.gwifi_widget_top_nav_img);
		ImageView leftBt = (ImageView) v.findViewById(R.id.gwifi_widget_top_nav_left);
		ImageView rightBt = (ImageView) v.findViewById(R.id.gwifi_widget_top_nav_right);
		if (imageId != 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(imageId);
		}
		// The title hides the image: when both imageId and a title are given, the image is made
		// visible, then gone, and the text shows.
		if (strTitle != null && strTitle.length() > 0) {
			imageView.setVisibility(View.GONE);
			titleTV.setText(strTitle);
		}

		// The background comes from leftId and a click calls leftBtnAction; with leftId 0 no
		// listener is set.
		if (leftId != 0) {
			leftBt.setVisibility(View.VISIBLE);
			leftBt.setBackgroundResource(leftId);
			leftBt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leftBtnAction();
				}
			});
		}
		if (rightId != 0) {
			rightBt.setVisibility(View.VISIBLE);
			rightBt.setBackgroundResource(rightId);
			rightBt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					rightBtnAction();
				}
			});
		}
	}

	protected void rightBtnAction() {
	}

	protected void leftBtnAction() {
	}


	/**
	 * 打开Activity
	 * 
	 * @param pClass
	 *            Activity类
	 * @param pBundle
	 *            参数
	 */
	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(mContext, pClass);
		// A null Bundle starts the Activity with no extras.
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}


	// 网络变化监听
	@Override
	public void onNetConnected() {
	}

	@Override
	public void onNetDisconnetted() {
	}
}
