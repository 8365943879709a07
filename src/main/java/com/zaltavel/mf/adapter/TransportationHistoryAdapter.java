/*
 * Lists saved route searches, one row each, reading "start → end". The caller hands over the whole
 * list through the constructor or update, and each update redraws the list view. getView reuses
 * recycled rows, so each call rewrites the row's text in full.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.dbmodel.TransportationSearchModel;

import java.util.List;

/**
 * 换乘查询记录：每行 "起点 → 终点"
 */
public class TransportationHistoryAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<TransportationSearchModel> mModels;

    public TransportationHistoryAdapter(Context context, List<TransportationSearchModel> models) {
        mContext = context;
        mModels = models;
    }

    /**
     * Keeps the caller's list reference instead of copying it, then notifies observers so the list
     * view asks for getCount and getView again.
     */
    public void update(List<TransportationSearchModel> models) {
        mModels = models;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view asks getView for no row until a list
        // arrives.
        return mModels == null ? 0 : mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a different record once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when no recycled row is passed in; a recycled row already has
        // tv_name and only gets new text.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_transportationhistory, parent, false);
        }
        // Both names are trimmed before joining. For example, start " Shinjuku " and end "Shibuya"
        // show as "Shinjuku → Shibuya".
        TransportationSearchModel model = mModels.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.start.trim() + " → " + model.end.trim());
        return convertView;
    }
}
