/*
 * Lists coupon types by name in a popup menu. The entry at curentPosition is tinted with the
 * highlight color and every other entry is white. update moves the highlight and redraws, and
 * getType returns an entry's type as text.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.CouponType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class PopCouponMenuAdapter extends BaseAdapter{
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	
	/**
	 * -1 matches no row, so no entry is highlighted until update or the constructor sets a real
	 * position.
	 */
	private int curentPosition=-1;
	private List<CouponType.Result> result;
	
	public PopCouponMenuAdapter(Context context,int curentPosition,List<CouponType.Result> result){
		mContext = context; 
		this.result=result;
		this.curentPosition=curentPosition;
		mInflater = LayoutInflater.from(mContext);
		
	}
	public void update(int curentPosition){
		this.curentPosition=curentPosition;
		notifyDataSetChanged();
	}
	public String getType(int position){
		// Returns an empty string when the list or the entry is null; otherwise the type is turned
		// into text by string concatenation.
		return result==null||result.get(position)==null?"":result.get(position).type+"";
	}
	@Override
	public int getCount() {
		return result==null?0:result.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		if(convertView==null){
			convertView =LayoutInflater.from(mContext).inflate(R.layout.popcouponmenuadapter, null);
			holdView=new HoldView();
			ViewUtils.inject(holdView, convertView);
			convertView.setTag(holdView);
		}else{
			holdView=(HoldView) convertView.getTag();
		}
		// Both branches set a color, because a recycled row may still carry the highlight from
		// another position.
		if(position==curentPosition){
			holdView.textView.setTextColor(mContext.getResources().getColor(R.color.popcpuponmenu));
		}else{
			holdView.textView.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		holdView.textView.setText(result.get(position).name);
		return convertView;
	}

	private class HoldView{
		@ViewInject(R.id.value)
		TextView textView;
	}
}
