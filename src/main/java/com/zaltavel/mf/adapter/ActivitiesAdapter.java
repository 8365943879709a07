/*
 * Feeds a ListView with Activities.Result entries. Each row shows the entry's image, loaded by the
 * shared ImageLoader from getImg, above its title. The like area and like icon are hidden on every
 * bind.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.Activities;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ActivitiesAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held as the same reference that was passed in; a null list gives zero rows.
	 */
	private List<Activities.Result> mActivities;

	public ActivitiesAdapter(Context mContext, List<Activities.Result> data, boolean canget) {
		this.context = mContext;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivities =data;

	}

	@Override
	public int getCount() {
		return mActivities == null ? 0 : mActivities.size();
	}

	@Override
	public Object getItem(int position) {
		return mActivities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.adaptr_coupon_and_activity_adapter_layout, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.coupon_activity_image);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.coupon_activity_content_tv);
			holder.zanImageView = (ImageView) convertView
					.findViewById(R.id.coupon_zan_img);
			holder.vgZan = (ViewGroup) convertView
					.findViewById(R.id.coupon_zan_rl);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// Clears the recycled image first, so the previous row's picture does not stay visible
			// while the new one loads.
			holder.imageView.setImageBitmap(null);
		}
		// Hidden on every bind, for new and recycled rows alike, so no row ever shows the like
		// controls.
		holder.vgZan.setVisibility(View.GONE);
		Activities.Result activitiesBean = mActivities.get(position);

		holder.zanImageView.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(activitiesBean.getImg(), holder.imageView);
		holder.contentTextView.setText(activitiesBean.getTitle());
		return convertView;
	}

	/**
	 * Caches the child views as the row's tag, so recycled rows skip the findViewById lookups.
	 */
	class Holder {
		ImageView imageView;
		ImageView zanImageView;
		TextView contentTextView;
		ViewGroup vgZan;
	}

}
