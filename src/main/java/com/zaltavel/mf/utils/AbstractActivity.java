/*
 * Base activity that registers itself with the shared Gwifi_AppManager instance on creation and
 * builds a loading dialog. That dialog is dismissed on every pause, and resume and pause are
 * reported to MobclickAgent analytics. Subclasses supply the view, layout and data setup hooks
 * plus the right-button action. setTitleAndRightBtn fills a custom title bar, and the helpers
 * below look up its views by id and change them only when they are found.
 */
package com.zaltavel.mf.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class AbstractActivity extends Activity {

    /**
     * Created in onCreate and dismissed in onPause. Because onCreate always runs before onPause,
     * the dismiss call finds it set unless a subclass has replaced it with null.
     */
    protected Dialog mLoadingDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Gwifi_AppManager.getInstance().addActivity(this);

        mLoadingDialog = new LoadingDialog(this, R.string.loading);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        mLoadingDialog.dismiss();
        MobclickAgent.onPause(this);
	}

	/** 初始化View **/
	protected abstract void findViewById();

	/** 初始化布局 **/
	protected abstract void initView();

	/** 初始化数据 **/
	protected abstract void initDatas();

    /**headerTitle都可以这里加入 一共有四个参数
     *
     * @param strTitle 中间内容
     *  @param leftId 左边按钮id
     * @param rightId 右边按钮id
     * @param imageId 中间图片的id
     */
	protected void setTitleAndRightBtn(String strTitle, int leftId, int rightId,
			int imageId) {
		// The custom title layout is installed on the first call only; later calls reuse the same
		// views and just update them.
		if (!m_bSetTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.widget_top_nav_layout);
		}
		m_bSetTitle = true;
		TextView titleTV = (TextView) findViewById(R.id.gwifi_widget_top_nav_title_tv);
		ImageView imageView = (ImageView) findViewById(R.id.gwifi_widget_top_nav_img);
		ImageView leftBt = (ImageView) findViewById(R.id.gwifi_widget_top_nav_left);
		ImageView rightBt = (ImageView) findViewById(R.id.gwifi_widget_top_nav_right);

		if (imageId != 0) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setBackgroundResource(imageId);
		}
		// A non-empty title wins over the image. With imageId set and title "Home", the image is
		// first shown, then hidden, and the text is set. With an empty title the image stays, and
		// the text view keeps whatever it had.
		if (strTitle != null && strTitle.length() > 0) {
			imageView.setVisibility(View.GONE);
			titleTV.setText(strTitle);
		}

		// A zero id skips this branch, so a button shown by an earlier call keeps its visibility
		// and listener.
		if (leftId != 0) {
			leftBt.setVisibility(View.VISIBLE);
			leftBt.setBackgroundResource(leftId);
			leftBt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					leftBtnAction();
				}
			});
		}

		if (rightId != 0) {
			rightBt.setVisibility(View.VISIBLE);
			rightBt.setBackgroundResource(rightId);
			rightBt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rightBtnAction();
				}
			});
		}
	}

	/** 左键默认关闭当前页面 **/
	protected void leftBtnAction() {
		finish();
	}

	protected abstract void rightBtnAction();

	/**
	 * headerTitle都可以这里加入 一共有四个参数
	 * 
	 * @param titleId
	 *            中间内容
	 * @param leftId
	 *            左边按钮id
	 * @param rightId
	 *            右边按钮id
	 * @param imageId
	 *            中间图片的id
	 */
	protected void setTitleAndRightBtn(int titleId, int leftId, int rightId,
			int imageId) {
		// A zero titleId maps to an empty title, so only the image, if one is given, fills the
		// middle.
		if (titleId != 0) {
			setTitleAndRightBtn(getResources().getString(titleId), leftId,
					rightId, imageId);
		} else {
			setTitleAndRightBtn("", leftId, rightId, imageId);
		}
	}

	private boolean m_bSetTitle = false;

	/**
	 * 
	 * TODO(打开Activity)
	 * 
	 */
	public void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * TODO(打开Activity)
	 */
	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * TODO(返回事件)
	 */
	public void back(View view) {
		// Takes a View so it matches the signature an XML android:onClick attribute requires. It
		// routes to leftBtnAction, which finishes the activity unless overridden.
		leftBtnAction();
	}

	/**
	 * TODO(右键事件)
	 * 
	 */
	public void right(View view) {
		rightBtnAction();
	}

	/**
	 * TODO(设置右键背景和可见性)
	 * 
	 */
	public void initRightBtn(int bgResId, int visibility) {
		ImageView button = (ImageView) findViewById(R.id.gwifi_widget_top_nav_right);
		if (button != null) {
			button.setBackgroundResource(bgResId);
			button.setVisibility(visibility);
		}
	}

	/**
	 * TODO(设置右键字体和可见性)
	 */
	public void initRightTv(int resId, int visibility) {
		TextView textView = (TextView) findViewById(R.id.gwifi_widget_top_nav_right_tv);
		if (textView != null) {
			// Reached only once the view is found; getResString throws Resources.NotFoundException
			// for an id with no string resource.
			textView.setText(getResString(resId));
			textView.setVisibility(visibility);
		}
	}

	/**
	 * TODO(隐藏左键)
	 * 
	 */
	public void hintLeftBtn() {
		ImageView button = (ImageView) findViewById(R.id.gwifi_widget_top_nav_left);
		if (button != null) {
			button.setVisibility(View.GONE);
		}
	}

	/**
	 * TODO(设置标题名字)
	 * 
	 */
	public void setTopTitle(String value) {
		TextView titleView = (TextView) findViewById(R.id.gwifi_widget_top_nav_title_tv);
		if (titleView != null && value != null) {
			titleView.setText(value);
		}
	}

	/**
	 * TODO(设置标题名字)
	 * 
	 */
	public void setTopTitle(int id) {
		TextView titleView = (TextView) findViewById(R.id.gwifi_widget_top_nav_title_tv);
		// The string is looked up before the view check, so an unknown id throws even when the
		// title view is missing.
		String value = getResString(id);
		if (titleView != null && value != null) {
			titleView.setText(value);
		}
	}

	/**
	 * 
	 * TODO(获取String Value)
	 * 
	 */
	public String getResString(int id) {
		return getResources().getString(id);
	}

}
