/*
 * Binds message records to rows showing the title, content and creation time. Item ids come from
 * each message's own id, so an id passed to a click listener identifies the message rather than
 * its position.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.MyMessage;

import java.util.List;

/**
 * 我的消息列表：每行标题、内容和时间；getItem 给出这一行的消息
 */
public class MyMessageAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<MyMessage.RetMsg.Record> mMessages;

    public MyMessageAdapter(Context context, List<MyMessage.RetMsg.Record> messages) {
        mContext = context;
        mMessages = messages;
    }

    @Override
    public int getCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the record's id, which need not equal the position; getItem still takes the
        // position.
        return mMessages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_my_message, parent, false);
        }
        // All three texts are set on every call, so a recycled row carries nothing over from its
        // previous message.
        MyMessage.RetMsg.Record message = mMessages.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(message.getContent());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(message.getCreate_time());
        return convertView;
    }
}
