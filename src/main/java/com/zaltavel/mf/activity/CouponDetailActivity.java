/*
 * Shows one coupon's details: a list of shop facts, payment icons, a map of the first shop, and
 * buttons to share or use the coupon. onCreate binds the views and click handlers first, then
 * initDatas fetches the coupon by the intent's "id" extra and the saved "uid". On success,
 * handleData fills every view and stores mCouponResult. Click, touch and share handlers read that
 * field, so until the fetch succeeds, tapping the image, the use button or the map does nothing,
 * and sharing falls back to the generic share. The map is a WebView inflated separately and added
 * to vg_content.
 */
package com.zaltavel.mf.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.CouponDetail;
import com.zaltavel.mf.domain.ShopAddress;
import com.zaltavel.mf.domain.UseCouponResult;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.ImageUtil;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.MapUtil;
import com.zaltavel.mf.utils.UMShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券详情页面
 */
public class CouponDetailActivity extends AbstractActivity {

	private ImageView mIvCoupon = null;
	private TextView mTvTitle = null;
	private CheckBox mCbxChineseReception = null;
	private ImageView mIvShopLogo = null;
	private TextView mTvSummary = null;
	private TextView mTvPhoneValue = null;
	private Context mContext = null;
	private TextView mTvWorkDateValue = null;
	private TextView mTvRestDateValue = null;
	private TextView mTvDiscountInfoValue = null;
	private TextView mTvAddressValue = null;
	private Button mBtnUseCoupon = null;
	private ImageView mIvAliPay = null;
	private ImageView mIvYinlianPay = null;
	private ImageView mIvVisa = null;
	private ImageView mIvMaster = null;
	private ImageView mIvJcb = null;
	private TextView mTvDiscountIDeadline = null;
	private TextView mTvCertificate = null;
	private TextView mTvNote = null;
	private WebView mWvMap = null;
	/**
	 * Null until a successful fetch reaches handleData; every handler checks it before acting, so
	 * it doubles as the "data loaded" flag.
	 */
	private CouponDetail.Result mCouponResult = null;
	/**
	 * 商家坐标
	 */
	private LatLng mLocation = null;
	/**
	 * Parallel arrays read from resources in findViewById: index i of the names matches index i of
	 * the package names.
	 */
	private String[] mMapNames;
	private String[] mMapPackageNames;
	private String[] mInstalledMapNames;
	private String[] mInstalledMapPackageNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come before findViewById, and findViewById before initDatas, because
		// the async callback writes into the view fields and would hit nulls if it ran first.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);
		mContext = this;
		findViewById();
		initView();
		initDatas();
		setTitleAndRightBtn(R.string.coupon_detail,
				R.drawable.selector_icon_return,
				R.drawable.selector_coupon_share, 0);
	}

	@Override
	protected void findViewById() {
		mIvCoupon = (ImageView) findViewById(R.id.iv_coupon);
		// Opens the full-size image viewer with the coupon image URL; taps before the data arrives
		// are ignored.
		mIvCoupon.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mCouponResult != null)
				{
					Intent toImage = new Intent(CouponDetailActivity.this, ImageScaleActivity.class);
					toImage.putExtra("url", mCouponResult.getImg());
					startActivity(toImage);
				}
			}
		});
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mCbxChineseReception = (CheckBox) findViewById(R.id.cbx_chinese_reception);
		mIvShopLogo = (ImageView) findViewById(R.id.iv_shop_logo);
		mTvSummary = (TextView) findViewById(R.id.tv_summary);
		mTvPhoneValue = (TextView) findViewById(R.id.tv_phone_value);
		mTvWorkDateValue = (TextView) findViewById(R.id.tv_work_date_value);
		mTvRestDateValue = (TextView) findViewById(R.id.tv_rest_date_value);
		mTvDiscountInfoValue = (TextView) findViewById(R.id.tv_discount_info_value);
		mTvAddressValue = (TextView) findViewById(R.id.tv_address_value);
		mBtnUseCoupon = (Button) findViewById(R.id.btn_use_coupon);
		mBtnUseCoupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mCouponResult != null) {
					// The server sends the type as a string; parseInt throws NumberFormatException
					// on null or non-numeric text, and numbers other than 1, 2 or 3 match no case,
					// so the button then does nothing.
					int type = Integer.parseInt(mCouponResult.getType());
					switch (type) {
					case 1:
						// Type 1 has no redemption screen: the user only gets a prompt to show
						// this page to the shop, and OK just closes it.
						AlertDialog alertDialog = new AlertDialog.Builder(mContext)
								.setTitle(R.string.prompt)
								.setMessage(R.string.show_the_coupons_to_customer)
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
								{

									@Override
									public void onClick(DialogInterface dialog,	int which)
									{
										dialog.dismiss();
									}
								})
								.create();
						alertDialog.show();
						break;
					case 2:
						// Types 2 and 3 both pass the numeric type plus the raw "extend" string
						// on; CouponUseActivity decides by type whether "extend" is an image URL
						// or text to display.
						Bundle b = new Bundle();
						b.putInt("type", type);
						b.putString("extend", mCouponResult.getExtend());
						openActivity(CouponUseActivity.class, b);
						break;
					case 3:
						Bundle b1 = new Bundle();
						b1.putInt("type", type);
						b1.putString("extend", mCouponResult.getExtend());
						openActivity(CouponUseActivity.class, b1);
						break;
					}
				}
			}
		});
		mIvAliPay = (ImageView) findViewById(R.id.iv_ali_pay);
		mIvYinlianPay = (ImageView) findViewById(R.id.iv_yinlian_pay);
		mIvVisa = (ImageView) findViewById(R.id.iv_visa);
		mIvJcb = (ImageView) findViewById(R.id.iv_jcb);
		mIvMaster = (ImageView) findViewById(R.id.iv_master);
		mTvDiscountIDeadline = (TextView) findViewById(R.id.tv_discount_deadline_value);
		mTvCertificate = (TextView) findViewById(R.id.tv_certificate_value);
		mTvNote = (TextView) findViewById(R.id.tv_note_value);
		// Disabled so the box only reflects the merchant's reception flag set in handleData and
		// the user can't toggle it.
		mCbxChineseReception.setEnabled(false);
		// 商家地图展示
		View view = LayoutInflater.from(this).inflate(
				R.layout.nearbycoupon_webview, null);
		mWvMap = (WebView) view.findViewById(R.id.nearbycoupon_webview);
		// The map page needs JavaScript to render.
		mWvMap.getSettings().setJavaScriptEnabled(true);
		mMapNames = mContext.getResources().getStringArray(R.array.map_names);
		mMapPackageNames = mContext.getResources().getStringArray(R.array.map_package_names);
		mWvMap.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				// Navigation to a URL starting with this marker is swallowed (true is returned)
				// and replaced by the native map screen; any other URL returns false and the
				// WebView loads it itself.
				if (url.startsWith("http:/#gotomap")) {
					handled = true;
					if (mCouponResult != null) {
						// Only the first shop is shown, and only when the merchant has at least
						// one shop; otherwise the marker link is consumed with no effect.
						if (mCouponResult.getMerchant().getShops() != null&& !mCouponResult.getMerchant().getShops().isEmpty())
						{
							Bundle bundle = new Bundle();
							// Here the map page's name parameter is the localized shop_address
							// label, inserted without encoding, while "name" in the bundle carries
							// the merchant name.
							bundle.putString("url", "http://app.coupon-service.example/api/v1.1/page/viewmap?latitude="+ mCouponResult.getMerchant().getShops().get(0).getGpsLatitude()+"&longitude="+ mCouponResult.getMerchant().getShops().get(0).getGpsLongitude()+"&name="+ mContext.getString(R.string.shop_address));
							bundle.putString("title", mContext.getString(R.string.shop_address));
							// 纬度
							bundle.putString("lat", mCouponResult.getMerchant().getShops().get(0).getGpsLatitude());
							// 经度
							bundle.putString("lng", mCouponResult.getMerchant().getShops().get(0).getGpsLongitude());
							bundle.putString("name", mCouponResult.getMerchant().getName());
							openActivity(GMapWebActivity.class, bundle);
						}
					}
				}
				return handled;
			}

			private void showOtherMap(final ShopAddress shopAddress)
			{
				List<Integer> installedMap = new ArrayList<Integer>();
				for (int i = 0; i < mMapNames.length; i++) {
					if (AppUtils.checkApkExist(mContext, mMapPackageNames[i])) {
						installedMap.add(i);
					}
					mInstalledMapNames = new String[installedMap.size()];
					mInstalledMapPackageNames = new String[installedMap.size()];
					for (int j = 0; j < installedMap.size(); j++) {
						mInstalledMapNames[j] = mMapNames[installedMap.get(j)];
						mInstalledMapPackageNames[j] = mMapPackageNames[installedMap
								.get(j)];
					}
				}
				if (mInstalledMapPackageNames.length == 0) {
					AppUtils.showShortToast(mContext, R.string.no_other_map);
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(mContext)
							.setTitle(R.string.please_choose_map)
							.setSingleChoiceItems(mInstalledMapNames, 0,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											int index = -1;
											for (int i = 0; i < mMapPackageNames.length; i++) {
												if (mInstalledMapPackageNames[which]
														.equals(mMapPackageNames[i]))
													index = i;
											}
											MapUtil.showMyLocation(
													mContext,
													index,
													Double.valueOf(shopAddress.getLongitude()),
													Double.valueOf(shopAddress.getLatitude()),
													shopAddress.getName(), "",
													"", 0,
													mInstalledMapPackageNames[which]);
											dialog.dismiss();
										}
									}).create();
					alertDialog.show();
				}
			}
		});
		// Every finger-up on the map opens the native map screen for the first shop. Returning
		// true for all events means the WebView's own touch handling never runs, so the page
		// itself doesn't scroll or follow links.
		mWvMap.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (mCouponResult != null) {
						if (mCouponResult.getMerchant().getShops() != null&& !mCouponResult.getMerchant().getShops().isEmpty()) {
							Bundle bundle = new Bundle();
							// Uri.encode keeps spaces, '&' or non-ASCII characters in the merchant
							// name from breaking the query string; coordinates are inserted as
							// received.
							bundle.putString("url", "http://app.coupon-service.example/api/v1.1/page/viewmap?latitude="+ mCouponResult.getMerchant().getShops().get(0) .getGpsLatitude()+"&longitude="+ mCouponResult.getMerchant().getShops().get(0).getGpsLongitude()+"&name="+ Uri.encode(mCouponResult.getMerchant().getName()));
							bundle.putString("title", mContext.getString(R.string.shop_address));
							// 	纬度
							bundle.putString("lat", mCouponResult.getMerchant()
									.getShops().get(0).getGpsLatitude());
							// 经度
							bundle.putString("lng", mCouponResult.getMerchant()	.getShops().get(0).getGpsLongitude());
							bundle.putString("name", mCouponResult.getMerchant().getName());
							openActivity(GMapWebActivity.class, bundle);
						}
					}
				}
				return true;
			}
		});
		ViewGroup vgContent = (ViewGroup) findViewById(R.id.vg_content);
		// The map goes below the rest of the content because addView appends it as the last child
		// of vg_content.
		vgContent.addView(view);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initDatas() {
		// "id" comes from the launching intent; "uid" falls back to an empty string when no user
		// is stored in the user_info preferences.
		RequestParams requestParams = new RequestParams();
		requestParams.put("id", getIntent().getStringExtra("id"));
		requestParams.put("uid", getSharedPreferences("user_info", MODE_PRIVATE).getString("uid", ""));
		GwifiCenterClient.get(mContext,	"http://app.coupon-service.example/api/coupon/info",requestParams,new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
					
					@Override
					public void onStart() {
						super.onStart();
						// The loading dialog is shown on start and dismissed in onFinish, so it
						// closes on both success and failure.
						mLoadingDialog.show();
					}

					@Override
					public void onSuccess(String result) {
						super.onSuccess(result);
						try {
							// Any exception, whether from parsing or from handleData on missing
							// fields (for example a null merchant), is only printed; views already
							// set stay filled and the rest keep their layout defaults.
							CouponDetail couponDetail = JSONUtils.fromJson(result, 	CouponDetail.class);
							if (couponDetail.isStatus()) {
								handleData(couponDetail);
							} else {
								// A false status leaves mCouponResult null, so the page stays
								// inert apart from the generic share.
								AppUtils.showShortToast(mContext,R.string.get_coupon_info_failed);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorCode, String msg) {
						super.onFailure(errorCode, msg);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingDialog.dismiss();
					}
				}));
	}

	private void handleData(CouponDetail couponDetail)
	{
		// Assigned first, so handlers are enabled even if a later line below throws.
		mCouponResult = couponDetail.getResult();
		CouponDetail.Result result = couponDetail.getResult();
		ImageUtil.displayImage(mContext, result.getImg(), mIvCoupon);
		ImageUtil.displayImage(mContext, result.getMerchant().getImg(), mIvShopLogo);
		// Only the string "1" counts as offering reception; null or any other value leaves the box
		// unchecked.
		mCbxChineseReception.setChecked("1".equals(couponDetail.getResult().getMerchant().getReception()));
		mTvTitle.setText(result.getTitle());
		mTvSummary.setText(result.getMerchant().getDetail());
		// The shop list may be null or empty; then the address keeps its layout text.
		if (result.getMerchant().getShops() != null && !result.getMerchant().getShops().isEmpty()) {
			mTvAddressValue.setText(result.getMerchant().getShops().get(0).getAddress());
		}
		mTvDiscountInfoValue.setText(result.getDiscountInfo());
		mTvWorkDateValue.setText(result.getMerchant().getShopTime());
		mTvRestDateValue.setText(result.getMerchant().getHoliday());
		mTvPhoneValue.setText(result.getMerchant().getTel());

		// Card codes map to icons: "1" to yinlian, "2" to Visa, "3" to Master, "4" to JCB. Icons
		// are only ever made visible here, so repeated codes are harmless and unknown codes are
		// skipped; for example ["2","4"] shows Visa and JCB.
		if (result.getMerchant().getCardPay() != null)
		{
			for (int i = 0; i < result.getMerchant().getCardPay().size(); i++)
			{
				if ("1".equals(result.getMerchant().getCardPay().get(i)))
				{
					mIvYinlianPay.setVisibility(View.VISIBLE);
				}
				if ("2".equals(result.getMerchant().getCardPay().get(i)))
				{
					mIvVisa.setVisibility(View.VISIBLE);
				}
				if ("3".equals(result.getMerchant().getCardPay().get(i)))
				{
					mIvMaster.setVisibility(View.VISIBLE);
				}
				if ("4".equals(result.getMerchant().getCardPay().get(i)))
				{
					mIvJcb.setVisibility(View.VISIBLE);
				}
			}
		}
		mTvDiscountIDeadline.setText(result.getEnd_time());
		mTvCertificate.setText(result.getCredential());
		mTvNote.setText(result.getSummary());
		if (result.getMerchant().getShops() != null&& !result.getMerchant().getShops().isEmpty()) {
			// The embedded preview points at the first shop's GPS coordinates with an empty name;
			// without shops the WebView never loads a page.
			String url = "http://app.coupon-service.example/api/v1.1/page/viewmap?latitude="+ result.getMerchant().getShops().get(0) .getGpsLatitude()+"&longitude="+ result.getMerchant().getShops().get(0).getGpsLongitude() + "&name=";
			mWvMap.loadUrl(url);
		}
	}

	private void useCoupon()
	{
		RequestParams params = new RequestParams();
		params.put("cid", getIntent().getStringExtra("id"));
		params.put("uid", getSharedPreferences("user_info", MODE_PRIVATE).getString("uid", ""));
		GwifiCenterClient.get(mContext, "http://app.coupon-service.example/api/coupon/consume",params, new LoadCacheResponseLoginouthandler(mContext,new LoadDatahandler()
		{

			@Override
			public void onStart()
			{
				super.onStart();
				mLoadingDialog.show();
			}


			@Override
			public void onSuccess(String result)
			{
				super.onSuccess(result);
				try {
					UseCouponResult useCouponResult = JSONUtils.fromJson(result, UseCouponResult.class);
					if (useCouponResult.isStatus())
					{
						AppUtils.showShortToast(mContext, R.string.use_coupon_success);
					}
					else
					{
						AppUtils.showShortToast(mContext, R.string.use_coupon_failed);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorCode, String msg) {

				super.onFailure(errorCode, msg);

			}

			@Override
			public void onFinish() {
				super.onFinish();
				mLoadingDialog.dismiss();
			}
		}));

	}

	@Override
	protected void rightBtnAction() {
		// Shares the title and summary as currently displayed, plus the coupon's own URL; the "" +
		// concatenation turns the CharSequence into a String.
		if(mCouponResult != null){
			UMShareUtil.couponShare(mContext, "" + mTvTitle.getText(), ""
					+ mTvSummary.getText(), mCouponResult.getUrl());
		}else{
			UMShareUtil.share(mContext);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
