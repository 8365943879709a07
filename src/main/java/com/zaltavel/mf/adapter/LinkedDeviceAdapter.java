/*
 * Shows one row per device record, putting the device name into tv_device_name of
 * list_item_linked_device. A null list shows no rows, and recycled rows are reused because only
 * the name text changes.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.LinkedDeviceInfoResult;

import java.util.List;

/**
 * 已关联设备列表：每行显示一个连在本机 WiFi 上的终端名称
 */
public class LinkedDeviceAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<LinkedDeviceInfoResult.RetMsg> mDevices;

    public LinkedDeviceAdapter(Context context, List<LinkedDeviceInfoResult.RetMsg> devices) {
        mContext = context;
        mDevices = devices;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list stays blank instead of failing.
        return mDevices == null ? 0 : mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_linked_device, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_device_name);
        // The text is set on every call, so a recycled row shows this position's device.
        tvName.setText(mDevices.get(position).getDevice_name());
        return convertView;
    }
}
