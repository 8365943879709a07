/*
 * Lists phrase entries. Each row shows the subject, and tapping it toggles a panel holding the
 * translated text. The expanded state is kept per position in mVisibility, so recycled rows
 * restore the right state when they are rebound. The play icon plays an mp3 named after the
 * entry's id from external storage, but only when an SD card is present.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.CommonTranslate;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.AudioPlayUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonTranslateAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<CommonTranslate.Result.Content> mContents = null;
    /**
     * Maps a row position to whether its panel is open, and a missing key means closed. The keys
     * are positions, not items, so if the list changes, the flags stay with the positions.
     */
    private Map<Integer,Boolean> mVisibility = new HashMap<Integer, Boolean>();
    
    public CommonTranslateAdapter(Context context,List<CommonTranslate.Result.Content> contents){
        mContext = context;
        mContents = contents;
    }

    @Override
    public int getCount() {
        return mContents == null ? 0 : mContents.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list, so getItem never throws for a null list.
        return mContents == null ? null : mContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position,View convertView,final ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_common_translate, parent, false);
            holder = new ViewHolder();
            holder.tvChinese = (TextView)convertView.findViewById(R.id.tv_chinese);
            holder.tvJapanese = (TextView)convertView.findViewById(R.id.tv_japanese);
            holder.vgJapanese = (ViewGroup)convertView.findViewById(R.id.vg_japanese);
            holder.ivPlay = (ImageView)convertView.findViewById(R.id.iv_play);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // A final copy is needed for the anonymous listener; it is rebound on every getView call,
        // so a recycled view always toggles its current position.
        final ViewHolder clickHolder = holder;
        holder.tvChinese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips both the visible panel and the stored flag, so later rebinds of this
                // position agree with what the user sees.
                if(clickHolder.vgJapanese.getVisibility() == View.GONE){
                    clickHolder.vgJapanese.setVisibility(View.VISIBLE);
                    mVisibility.put(position, true);
                }else{
                    clickHolder.vgJapanese.setVisibility(View.GONE);
                    mVisibility.put(position, false);
                }
            }
        });
        
        final CommonTranslate.Result.Content content = mContents.get(position);
        holder.tvChinese.setText(content.getSubject());
        holder.tvJapanese.setText(content.getText());
        holder.ivPlay.setTag(content.getId());
        
        // The null check matters because unboxing a missing Boolean would throw a
        // NullPointerException.
        if(mVisibility.get(position) != null && mVisibility.get(position)){
            holder.vgJapanese.setVisibility(View.VISIBLE);
        }else{
            holder.vgJapanese.setVisibility(View.GONE);
        }
        
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!AppUtils.isExistSDCard()){
                    AppUtils.showShortToast(mContext, R.string.sd_card_not_exist);
                }else{
                    // For id 12 this plays <external
                    // storage>/miaoyou/translate/common_translate/files/12.mp3; the file is not
                    // checked for existence here.
                    AudioPlayUtil.getInstance().play(Environment.getExternalStorageDirectory()+"/miaoyou/translate/common_translate/files/"+content.getId()+".mp3");
                }
            }
        });
        return convertView;
    }
    
    private class ViewHolder {
        TextView tvChinese;
        TextView tvJapanese;
        ViewGroup vgJapanese;
        ImageView ivPlay;
    }
}
