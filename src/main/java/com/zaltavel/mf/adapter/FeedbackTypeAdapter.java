/*
 * Lists feedback types by their value text, colouring the row at mCurrentPosition with the
 * highlight colour and all others with the normal text colour. The owner calls update with the
 * clicked position, and the redraw moves the highlight. The first row is highlighted until update
 * is called.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.FeedbackType;

import java.util.List;

/**
 * 反馈类型选择列表，选中的一行用高亮色显示
 */
public class FeedbackTypeAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<FeedbackType.RetMsg> mTypes;
    /** 选中的位置 */
    private int mCurrentPosition = 0;

    public FeedbackTypeAdapter(Context context, List<FeedbackType.RetMsg> types) {
        mContext = context;
        mTypes = types;
    }

    /** 选中另一行 */
    public void update(int position) {
        // notifyDataSetChanged reruns getView for the visible rows, which recolours both the old
        // and the new selection.
        mCurrentPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTypes == null ? 0 : mTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return mTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_feedback_type, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(mTypes.get(position).getValue());
        // The colour is set in both branches because a recycled row may have been highlighted
        // before.
        tvName.setTextColor(mContext.getResources().getColor(
                position == mCurrentPosition ? R.color.popcpuponmenu : R.color.txt_3));
        return convertView;
    }
}
