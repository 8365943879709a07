/*
 * Shows prizes two per row and lets the user spend score on one. getView maps row p to prizes 2p
 * and 2p+1, hides the right group when the last row has only one prize, and binds each exchange
 * button to a MyOnclickListener for its prize. A tap calls ScoreServer.exchangePrize. A loading
 * dialog stays up from onStart to onFinish, and a toast reports the server's answer or the failure
 * message.
 */
package com.zaltavel.mf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.BaseJavaResult;
import com.zaltavel.mf.domain.PrizeResult.RetMsg.Record;
import com.zaltavel.mf.httpparams.ScoreServer;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PrizeAdapter extends BaseAdapter {
	private Context mContext = null;
	List<Record> mPrizes = null;
	private LayoutInflater mInflater = null;
	
	public PrizeAdapter(Context context, List<Record> prizes) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mPrizes = prizes;
	}

	/**
	 * 7 prizes give 7/2 + 7%2 = 3 + 1 = 4 rows.
	 */
	@Override
	public int getCount() {
		// 一行显示两个奖品, 奇数时最后一个单独占一行
		return mPrizes != null ? mPrizes.size() / 2 + mPrizes.size() % 2 : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPrizes != null ? mPrizes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up with findViewById once, when the row is inflated, and kept in the
		// tag holder for reuse.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_prize, parent, false);
			holder = new ViewHolder();
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_score);
			holder.btnExchange = (Button) convertView.findViewById(R.id.btn_exchange);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			
			holder.ivImg2 = (ImageView) convertView.findViewById(R.id.iv_img2);
			holder.tvScore2 = (TextView) convertView.findViewById(R.id.tv_score2);
			holder.btnExchange2 = (Button) convertView.findViewById(R.id.btn_exchange2);
			holder.vg2 = (ViewGroup) convertView.findViewById(R.id.vg2);
			holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tv_title2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The left cell always has a prize, because getCount rounds up and so 2p stays below the
		// size for every row p.
		final Record prize = mPrizes.get(position * 2);
		ImageLoader.getInstance().displayImage(prize.getImg(), holder.ivImg);
		holder.tvScore.setText(prize.getUse_score() + "");
		holder.btnExchange.setOnClickListener(new MyOnclickListener(prize));
		holder.tvTitle.setText(prize.getTitle());
		
		// With 7 prizes, row 3 checks 7 < 7, which fails, so only prize 6 shows; the VISIBLE call
		// in the other branch undoes the hiding when that view is reused for a full row.
		if(position * 2 + 1 < mPrizes.size()){
			holder.vg2.setVisibility(View.VISIBLE);
			final Record prize2 = mPrizes.get(position * 2 + 1);
			ImageLoader.getInstance().displayImage(prize2.getImg(), holder.ivImg2);
			holder.tvScore2.setText(prize2.getUse_score() + "");
			holder.btnExchange2.setOnClickListener(new MyOnclickListener(prize2));
			holder.tvTitle2.setText(prize2.getTitle());
		}else{
			holder.vg2.setVisibility(View.INVISIBLE);	
		}
		
		return convertView;
	}
	
	private class MyOnclickListener implements OnClickListener{
		private Record mPrize;
		public MyOnclickListener(Record prize) {
			mPrize = prize;
		}

		@Override
		public void onClick(View v) {
			// A new dialog is made on each tap; the handler shows it in onStart and dismisses it
			// in onFinish.
			final LoadingDialog dialog = new LoadingDialog(mContext, R.string.loading);
			ScoreServer.exchangePrize(mPrize.getId(), mContext, new LoadDatahandler(){
				@Override
				public void onStart() {
					super.onStart();
					dialog.show();
				}
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					try {
						BaseJavaResult result = JSONUtils.fromJson(data, BaseJavaResult.class);
						// Code 0 shows the fixed success text; any other code shows the server's
						// ret_msg.
						if(result.getRet_code() == 0){
							AppUtils.showShortToast(mContext, R.string.exchange_prize_success);
						}else{
							AppUtils.showShortToast(mContext, result.getRet_msg());
						}
					} catch (Exception e) {
						// A reply that fails to parse is only printed, so the user gets no toast
						// for it.
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(String error, String message) {
					super.onFailure(error, message);
					// On failure the handler's message text is shown as the toast.
					AppUtils.showShortToast(mContext, message);					
				}
				@Override
				public void onFinish() {
					super.onFinish();
					dialog.dismiss();
				}
			});
			
		}
		
	}

	private class ViewHolder {
		ImageView ivImg;
		TextView tvScore;
		Button btnExchange;
		TextView tvTitle;
		
		ImageView ivImg2;
		TextView tvScore2;
		Button btnExchange2;
		ViewGroup vg2;
		TextView tvTitle2;
	}

}
