/*
 * Lists the stations found by a station search, one name per row. The list is replaced as a whole
 * through update, which makes the view redraw, and getView reads each row's text from the result's
 * nested Station.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.TransportationSelectResult.Result;

import java.util.List;

/**
 * 查到的站点列表：每行一个站名
 */
public class TransportationSelectAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<Result> mResult;

    public TransportationSelectAdapter(Context context, List<Result> result) {
        mContext = context;
        mResult = result;
    }

    /**
     * Keeps the given list reference as is and tells the attached list view to reload its rows.
     */
    public void update(List<Result> result) {
        mResult = result;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null result list gives zero rows, so getView is not asked for any position before data
        // is set.
        return mResult == null ? 0 : mResult.size();
    }

    @Override
    public Object getItem(int position) {
        return mResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not a station id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated only when there is no recycled view to reuse. Each row then shows
        // Station.Name of the matching result.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_transportationselect, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.adapter_transportationselect_name)).setText(mResult.get(position).Station.Name);
        return convertView;
    }
}
