/*
 * Lists exchange entries by name for a drop-down. The row at curentPosition is drawn in the
 * popcpuponmenu colour, and every other row is white. update moves the highlight and redraws,
 * while the list itself is fixed at construction. getItem returns null and getItemId returns 0 for
 * every row, so the entry data is reachable only through the list given to the constructor.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.ExchangeList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class DropdownAdapter extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater mInflater = null;
    /**
     * The default of -1 matches no row, since positions start at 0, so nothing is highlighted.
     */
    private int curentPosition = -1;
    private List<ExchangeList.RetMsg> result;
    
    public DropdownAdapter(Context context, int curentPosition, List<ExchangeList.RetMsg> result){
        mContext = context;
        this.result = result;
        this.curentPosition = curentPosition;
        mInflater = LayoutInflater.from(mContext);
    }
    
    public void update(int curentPosition) {
        this.curentPosition = curentPosition;
        notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_exchange, null);
			holdView = new HoldView();
			ViewUtils.inject(holdView, convertView);
			convertView.setTag(holdView);
		} else {
			holdView = (HoldView) convertView.getTag();
		}
        
        // The colour is set in both branches, so a recycled row never keeps an old highlight.
        if (position == curentPosition) {
            holdView.textView.setTextColor(mContext.getResources().getColor(R.color.popcpuponmenu));
        } else {
            holdView.textView.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        holdView.textView.setText(result.get(position).getName());
        return convertView;
    }
    
    private class HoldView {
    	@ViewInject(R.id.tv_name)
        TextView textView;
    }

}
