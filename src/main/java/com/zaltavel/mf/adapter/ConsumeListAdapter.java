/*
 * Shows a paged list of consumption records. Each row shows the name, the price formatted to two
 * decimals with 元, and the date formatted from the time value. addAll appends a page to the
 * current list, while update replaces the list. Both trigger a redraw.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.ConsumeListResult;
import com.zaltavel.mf.utils.Constants;
import com.zaltavel.mf.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class ConsumeListAdapter extends BaseAdapter {
    /**
     * Null until update or addAll supplies a list; the adapter keeps and appends to the caller's
     * list object rather than a copy.
     */
    private List<ConsumeListResult.Result.Record> datas;
    private Context context;
    private DecimalFormat df = new DecimalFormat("0.00");

    public ConsumeListAdapter(Context context) {
        super();
        this.context = context;
    }
    
    public void addAll(List<ConsumeListResult.Result.Record> alls) {
        // Appends only when both lists exist. Otherwise it stores whichever one is not null, and
        // nothing at all if both are null. For example, addAll(page1) stores page1 itself, and a
        // later addAll(page2) appends into that same page1 object.
        if (datas != null && alls != null) {
            datas.addAll(alls);
            notifyDataSetChanged();
        } else {
            update(datas != null ? datas : alls);
        }
    }

    public void update(List<ConsumeListResult.Result.Record> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        if (convertView == null) {
            holdView = new HoldView();
            // Inflated with a null parent, so the root's layout parameters from XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_consumelist, null);
            ViewUtils.inject(holdView, convertView);
            convertView.setTag(holdView);
        } else {
            holdView = (HoldView) convertView.getTag();
        }
        holdView.content.setText(datas.get(position).name);
        // price is given in cents
        holdView.price.setText(df.format(datas.get(position).price / 100.0) + "元");
        try {
            // The time is read as milliseconds since the epoch. If it cannot be turned into a
            // number, Long.valueOf throws and the cell is blanked instead of failing the row.
            holdView.time.setText(Constants.dateYYYYMMDD.format(new Date(Long.valueOf(datas.get(position).time))));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(this, "exception time:" + datas.get(position).time);
            holdView.time.setText("");
        }
        return convertView;
    }

    private class HoldView {
        @ViewInject(R.id.adapter_consumelist_content)
        TextView content;
        @ViewInject(R.id.adapter_consumelist_price)
        TextView price;
        @ViewInject(R.id.adapter_consumelist_time)
        TextView time;
    }
}
