/*
 * Binds a list of FAQ records to list_item_faq rows, putting each question and its answer into two
 * text views. A null list gives zero rows, and recycled rows are reused through convertView.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.FaqResult;

import java.util.List;

/**
 * 常见问题列表：每行一个问题和它的回答
 */
public class FaqAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<FaqResult.RetMsg.Record> mRecords;

    public FaqAdapter(Context context, List<FaqResult.RetMsg.Record> records) {
        mContext = context;
        mRecords = records;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows nothing instead of failing.
        return mRecords == null ? 0 : mRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay with a record when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row; both texts are set on every call, so a
        // reused row never keeps old content.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_faq, parent, false);
        }
        FaqResult.RetMsg.Record record = mRecords.get(position);
        ((TextView) convertView.findViewById(R.id.tv_question)).setText(record.getQuestion());
        ((TextView) convertView.findViewById(R.id.tv_answer)).setText(record.getAnswer());
        return convertView;
    }
}
