/*
 * Lists device records, each showing a remark and a datetime. The last row is drawn in the
 * tr_detail_start colour with its separator hidden, and all other rows use txt_3 with the
 * separator shown. getItem returns null and getItemId returns 0 for every row.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.FindDeviceResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class FindDeviceAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * A public field that getCount and getView read on each call; replacing it here does not call
     * notifyDataSetChanged.
     */
    public List<FindDeviceResult.RetMsg.Result.List> result;
    
    public FindDeviceAdapter(Context context,List<FindDeviceResult.RetMsg.Result.List> result) {
        mContext = context;
        this.result = result;
    }
    
    @Override
    public int getCount() {
        return result == null ? 0 : result.size();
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
        if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_finddevice, null);
			holdView = new HoldView();
			ViewUtils.inject(holdView, convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
        // the last entry is highlighted and drawn without a separator line
        if (position == getCount() - 1) {
			holdView.line.setVisibility(View.GONE);
			holdView.time.setTextColor(mContext.getResources().getColor(
					R.color.tr_detail_start));
			holdView.value.setTextColor(mContext.getResources().getColor(
					R.color.tr_detail_start));
		} else {
			holdView.line.setVisibility(View.VISIBLE);
			holdView.time.setTextColor(mContext.getResources().getColor(
					R.color.txt_3));
			holdView.value.setTextColor(mContext.getResources().getColor(
					R.color.txt_3));
		}
        
         holdView.value.setText(result.get(position).remark);
         holdView.time.setText(result.get(position).datetime);
        
        return convertView;
    }
    
    private class HoldView {
		@ViewInject(R.id.adapter_finddevice_time)
		TextView time;
		@ViewInject(R.id.adapter_finddevice_value)
		TextView value;
		@ViewInject(R.id.adapter_finddevice_line)
		View line;
	}
}
