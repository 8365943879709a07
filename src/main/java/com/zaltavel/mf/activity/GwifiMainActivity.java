/*
 * Main screen that pairs a sliding left drawer of account actions with a two-page pager: page 0
 * lists coupons and page 1 lists activities, each fetched page by page from the server and
 * appended to its own list. onCreate wires things in a fixed order (drag layout, view lookup,
 * pager pages, adapters) before the first data loads, push registration and the update check run.
 * Each list has its own page counter, loading flag and end-reached flag. The clear methods reset
 * them, the get methods request the current page, and the handle methods append results, advance
 * the page and decide whether the "more" footer shows. The drawer lets a signed-in user replace
 * the avatar from the gallery or camera (upload the file, then save the returned address against
 * the user) and edit the nickname. The drawer is re-read from shared preferences on every resume.
 */
package com.zaltavel.mf.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.ActivitiesAdapter;
import com.zaltavel.mf.adapter.GwifiCouponAndAdapter;
import com.zaltavel.mf.adapter.GwifiViewPagerAdapter;
import com.zaltavel.mf.adapter.MainMenuAdapter;
import com.zaltavel.mf.domain.Activities;
import com.zaltavel.mf.domain.BasePhpResult;
import com.zaltavel.mf.domain.Coupons;
import com.zaltavel.mf.domain.UploadResult;
import com.zaltavel.mf.netutils.AsyncHttpClient;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.CheckVersionUpdateUtil;
import com.zaltavel.mf.utils.FileUtil;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.Gwifi_AppManager;
import com.zaltavel.mf.utils.ImageUtil;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.utils.UMShareUtil;
import com.zaltavel.mf.view.GwifiDragLayout;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.view.PullToRefreshListView;
import com.zaltavel.mf.zxing.CaptureActivity;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Both lists share PAGE_SIZE and INIT_PAGE, but each keeps separate paging fields, so coupon and
 * activity loading never affect each other's counters or flags.
 */
public class GwifiMainActivity extends AbstractActivity {
	/**
	 * First page number sent to the server; the clear methods reset both counters to it.
	 */
	private static final int INIT_PAGE = 1;
	/**
	 * Number of items asked for per request; setFooterVisibility also compares each returned
	 * page's size against it to decide whether the footer shows.
	 */
	private static final int PAGE_SIZE = 10;
	/**
	 * The two request codes must differ so onActivityResult can tell a gallery pick from a camera
	 * shot.
	 */
	private static final int PHOTO_REQUEST_CODE = 1;// 相册Request_Code
	private static final int CAPTURE_REQUEST_CODE = 2;// 照相Request_Code

	// 内容视图
	private GwifiDragLayout gwifiDragLayout = null;
	/**
	 * Set to this in onCreate before findViewById, because the drawer list setup and many click
	 * handlers there read it.
	 */
	private Context context = null;
	private View mFootView = null;// 底部加载视图
	/**
	 * setFooterVisibility picks this one when the activity list is passed and mFootView for the
	 * coupon list.
	 */
	private View mActivityFootView = null;// 活动列表的底部加载视图（一个视图只能加在一个列表里）
	// 个人中心
	private ViewPager vPager = null;//声明ViewPager
	private AsyncHttpClient client = null;
	private List<View> listViews = new ArrayList<View>();// 添加切换界面的List
	// 左抽屉视图
	private ListView lvLeft = null;// 左侧个人中心
	private ImageView mIvHead = null;// 头像
	/**
	 * Set just before the camera is launched and read back in onActivityResult; it is saved and
	 * restored across recreation because the camera app writes to this path while this screen may
	 * be destroyed.
	 */
	private String mHeadImagePath = null;// 头像路径
	private ImageView mIvPersonage = null;// 个人中心
	private Button mBtnTranslate = null;// 翻译
	private TextView mTvExit = null;//退出登录按钮

	private TextView mTvNickName = null;// 昵称
	private EditText mEtNickName = null;// 昵称(编辑)
	private ImageView mIvChgNickname = null;// 编辑昵称
	private ViewGroup mVgNickname = null;
	private ViewGroup mVgEditNickname = null;
	private ImageView mIvChgNicknameOk = null;// 完成编辑昵称
	/**
	 * Time of the last back press that showed the exit prompt; onKeyDown compares against it.
	 */
	private long mExitTime = 0;

	// ///////优惠券
	private TextView coupTv = null;
	private PullToRefreshListView mPtrCouponsLv = null;
	private BaseAdapter mCouponAdapter = null;
	/**
	 * Set once a page comes back empty or with a failed status; while true, getCouponData makes no
	 * request until clearCouponData resets it.
	 */
	private boolean mIsCouponsToBottom = false;// 是否到达最后一页
	/**
	 * Next page to request; it advances only after a non-empty page has been appended.
	 */
	private int mCouponsNowPage = INIT_PAGE;
	/**
	 * True between a request's onStart and onFinish; the scroll listener checks it so reaching the
	 * bottom twice does not start a second request.
	 */
	private boolean mIsCouponsLoading = false;// 是否正在取一页
	/**
	 * The adapter is built over this same list, so it is changed in place and the adapter is
	 * notified afterwards.
	 */
	private List<Coupons.Result> mCouponResultList = new ArrayList<Coupons.Result>();

	// ///////活动
	private TextView acTV = null;
	private PullToRefreshListView mPtrActivitiesLv = null;
	private BaseAdapter mActivityAdapter;
	private boolean mIsActivitiesBottom = false;// 是否到达最后一页
	private int mActivityNowPage = INIT_PAGE;
	private boolean mIsActivitiesLoading = false;// 是否正在取一页
	/**
	 * Same in-place sharing as the coupon list, with ActivitiesAdapter.
	 */
	private List<Activities.Result> mActivitiesResultList = new ArrayList<Activities.Result>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mHeadImagePath = savedInstanceState.getString("head_image_path");// 拍照时界面被重建，照片路径从这里恢复
		}
		setContentView(R.layout.activity_main_layout);
		// Must come before findViewById, which hands the pager to the drag layout.
		initGwifiDragLayout();
		context = this;
		findViewById();
		// Needs vPager from findViewById and creates the two pull lists that initView and
		// setListener then use.
		addViews();
		// Attaches the adapters before initDatas, so the first responses have adapters to notify.
		this.initView();
		gwifiDragLayout.close(true);
		// Both requests go out at once; each one fills its own list.
		this.initDatas();
		this.initXinGe();
		this.autoCheckUpdate();
		// Paired with unregisterReceiver in onDestroy; a login broadcast reloads coupons from page
		// 1.
		registerReceiver(mLoginStatusReceiver, new IntentFilter("com.zaltavel.mf.intent.action.LOGIN"));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output path so the capture result can still find the file after
		// recreation.
		outState.putString("head_image_path", mHeadImagePath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mLoginStatusReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			used = true;
			// For example, a first press at 10000 ms shows the prompt and records 10000. A second
			// press at 11500 is within 2000 ms and closes every activity. A press at 12500 would
			// show the prompt again and reset the time.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				AppUtils.showShortToast(this, R.string.exit_prompt);
				mExitTime = System.currentTimeMillis();
			} else {
				Gwifi_AppManager.getInstance().killAllActivity();
			}
		} else {
			// Only the back key is consumed here; every other key gets the default handling.
			used = super.onKeyDown(keyCode, event);
		}
		return used;
	}

	/**
	 * 自动检查更新
	 */
	private void autoCheckUpdate() {
		CheckVersionUpdateUtil versionUpdateUtil = new CheckVersionUpdateUtil(this, true);
		versionUpdateUtil.getVersionCode(false);
	}

	/**
	 * 初始化信鸽推送
	 */
	private void initXinGe() {
		XGPushConfig.enableDebug(this, true);

		Context context = getApplicationContext();
		// A signed-in user's registration is bound to the stored uid account; otherwise the device
		// registers without an account. Both branches store the returned token the same way.
		if (LoginUtil.isLogin(context)) {
			XGPushManager.registerPush(context, LoginUtil.getUserInfo(context, "uid"), new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					LogUtil.i(this, data + "");
					// The token in onSuccess is saved as "xg_token" in the "local_info"
					// preferences; on failure it is only logged.
					SharedPreferences sp = getSharedPreferences("local_info", Context.MODE_PRIVATE);
					sp.edit().putString("xg_token", data + "").commit();
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					LogUtil.i(this, data + "");
				}
			});
		} else {
			XGPushManager.registerPush(context, new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					LogUtil.i(this, data + "");
					SharedPreferences sp = getSharedPreferences("local_info", Context.MODE_PRIVATE);
					sp.edit().putString("xg_token", data + "").commit();
				}

				@Override
				public void onFail(Object data, int errCode, String msg) {
					LogUtil.i(this, data + "");
				}
			});
		}
		
		// The push service is started explicitly after registration is requested, whichever branch
		// ran.
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);
	}

	/**
	 * 初始化DragLayout
	 */
	private void initGwifiDragLayout() {
		gwifiDragLayout = (GwifiDragLayout) findViewById(R.id.gwifi_activity_main_gdl);
		// All three callbacks are empty, so nothing on this screen reacts to drawer open, close or
		// drag progress.
		gwifiDragLayout.setDragListener(new GwifiDragLayout.DragListener() {
			@Override
			public void onOpen() {
			}

			@Override
			public void onDrag(float percent) {

			}

			@Override
			public void onClose() {
			}
		});
	}

	@Override
	protected void findViewById() {
		vPager = (ViewPager) findViewById(R.id.vPager);
		gwifiDragLayout.setmViewPager(vPager);
		coupTv = (TextView) findViewById(R.id.coup_tv);
		acTV = (TextView) findViewById(R.id.activity_tv);
		// Two separate inflations are needed because one footer view can belong to only one list.
		mFootView = LayoutInflater.from(this).inflate(R.layout.gwifi_comment_more_layout, null);
		mActivityFootView = LayoutInflater.from(this).inflate(R.layout.gwifi_comment_more_layout, null);
		// The tab labels and page swipes both lead to showCoup or showAct, which keep the
		// highlight and the pager page in step.
		coupTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showCoup();
			}
		});
		acTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showAct();
			}
		});

		mIvHead = (ImageView) findViewById(R.id.iv_head);
		mIvHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built only when this returns true, that is, when the user is
				// signed in.
				if (LoginUtil.toLoginIfNotLogin(context)) {
					final AlertDialog setHeadDialog = new AlertDialog.Builder(GwifiMainActivity.this).create();
					// The custom layout is put on the dialog window after show(), replacing the
					// default content, and the window is then pinned to the bottom at full screen
					// width.
					setHeadDialog.show();
					View mDialogView = View.inflate(getApplicationContext(), R.layout.change_head_pw, null);
					// 设置对话框布局
					setHeadDialog.getWindow().setContentView(mDialogView);

					WindowManager windowManager = getWindowManager();
					Display display = windowManager.getDefaultDisplay();
					WindowManager.LayoutParams lp = setHeadDialog.getWindow().getAttributes();
					lp.gravity = Gravity.BOTTOM;
					lp.width = display.getWidth(); // 设置宽度
					setHeadDialog.getWindow().setAttributes(lp);

					TextView tvCancle = (TextView) mDialogView.findViewById(R.id.tv_cancel);
					tvCancle.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							setHeadDialog.dismiss();
						}
					});

					TextView tvChoosePhoto = (TextView) mDialogView.findViewById(R.id.tv_choose_photo);
					tvChoosePhoto.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Lets any image provider return a picked image; the Uri comes back
							// under PHOTO_REQUEST_CODE.
							Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
							getAlbum.setType("image/*");
							startActivityForResult(getAlbum, PHOTO_REQUEST_CODE);
							setHeadDialog.dismiss();
						}
					});

					TextView tvTakePhoto = (TextView) mDialogView.findViewById(R.id.tv_take_photo);
					tvTakePhoto.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// A camera shot needs storage because the photo is written to a file
							// path, not returned in the intent.
							if (!AppUtils.isExistSDCard()) {
								AppUtils.showShortToast(context, R.string.sd_card_not_exist);
							} else {
								Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// Stored in the field before launching, because with EXTRA_OUTPUT
								// the camera writes to this file and onActivityResult has only the
								// field to locate it.
								mHeadImagePath = FileUtil.getImageName();
								camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mHeadImagePath)));
								startActivityForResult(camera, CAPTURE_REQUEST_CODE);
								setHeadDialog.dismiss();
							}
						}
					});
				}
			}
		});

		mVgNickname = (ViewGroup) findViewById(R.id.vg_nickname);
		mVgNickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A signed-out tap on the name row opens login; a signed-in tap does nothing here,
				// and editing goes through the pencil icon.
				if (!LoginUtil.isLogin(context)) {
					openActivity(LoginActivity.class);
				}
			}
		});
		mVgEditNickname = (ViewGroup) findViewById(R.id.vg_nickname_edit);
		mTvNickName = (TextView) findViewById(R.id.tv_nick_name);// 昵称
		mEtNickName = (EditText) findViewById(R.id.et_nick_name);// 昵称(编辑)

		mIvChgNickname = (ImageView) findViewById(R.id.iv_chg_nickname);// 编辑昵称
		mIvChgNickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (LoginUtil.toLoginIfNotLogin(context)) {
					// Copies the current name into the edit box and swaps the display row for the
					// edit row.
					mEtNickName.setText(mTvNickName.getText());
					mVgEditNickname.setVisibility(View.VISIBLE);
					mVgNickname.setVisibility(View.GONE);
				}
			}
		});

		mIvChgNicknameOk = (ImageView) findViewById(R.id.iv_chg_nickname_ok);// 完成编辑昵称
		mIvChgNicknameOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVgEditNickname.setVisibility(View.GONE);
				mVgNickname.setVisibility(View.VISIBLE);
				// The label is not changed here; it changes only when the server confirms and
				// updateUserInfo re-reads the stored name.
				updateNickname("" + mEtNickName.getText());
			}
		});

		// 初始化左边栏
		lvLeft = (ListView) findViewById(R.id.lv);// 左侧个人中心
		// The empty header takes position 0, so the menu items start at position 1, which is why
		// the switch below begins at case 1.
		lvLeft.addHeaderView(new ViewStub(context));// 使第一行下滑
		lvLeft.setAdapter(new MainMenuAdapter(context));
		lvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				switch (position) {
				case 1:// 我的消息
					// Messages, coupons and feedback require sign-in; share and about open for
					// anyone.
					if (LoginUtil.toLoginIfNotLogin(context)) {
						openActivity(MyMessageActivity.class);
					}
					break;
				case 2:// 我的优惠券
					if (LoginUtil.toLoginIfNotLogin(context)) {
						openActivity(MyCouponsActivity.class);
					}
					break;
				case 3:// 服务与反馈
					if (LoginUtil.toLoginIfNotLogin(context)) {
						openActivity(ServiceAndFeedbackActivity.class);
					}
					break;
				case 4:// 分享
					UMShareUtil.share(context);
					break;
				case 5:// 关于我们
					openActivity(AboutActivity.class);
					break;
				default:
					break;
				}
			}
		});

		mTvExit = (TextView) findViewById(R.id.tv_exit);
		mTvExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After sign-out the drawer is reset and coupons reload from page 1, since the
				// coupon request sends the stored uid.
				LoginUtil.exitLogin(context);
				updateUserInfo();
				clearCouponData();
				getCouponData();
			}
		});

		mIvPersonage = (ImageView) findViewById(R.id.iv_icon_personage);// 个人中心
		mBtnTranslate = (Button) findViewById(R.id.btn_translate);// 翻译

		mIvPersonage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the scan screen with fixed extras each time.
				Intent toCapture = new Intent(context, CaptureActivity.class);
				toCapture.putExtra("TAG", "TAG");
				toCapture.putExtra("carName", "carName");
				toCapture.putExtra("carimg", "carimg");
				startActivity(toCapture);
			}
		});

		mBtnTranslate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				openActivity(TranslateActivity.class);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, but the share SSO callback below still runs for
		// every result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_CODE:
				// The gallery returns a content Uri, which is turned into a file path before
				// upload.
				String path = ImageUtil.getPath(context, data.getData());
                uploadAndUpdateHead(path);
				break;
			case CAPTURE_REQUEST_CODE:
                // The photo is uploaded, then added to the media store and scanned so it appears
                // in the gallery; the decoded bitmap is recycled afterwards when decoding produced
                // one.
                uploadAndUpdateHead(mHeadImagePath);
                ContentResolver cr = getContentResolver();
                Bitmap bmp = ImageUtil.decodeBitmap(mHeadImagePath);
                MediaStore.Images.Media.insertImage(cr, bmp, mHeadImagePath, "");
                ImageUtil.scanPhotos(mHeadImagePath, context);
                if (bmp != null) {
                    bmp.recycle();
                }
				break;
			}
		}
		// The share controller returns a handler only for request codes that belong to its own
		// sign-in flow, so other results pass through untouched.
		UMSsoHandler ssoHandler = UMShareUtil.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 上传头像并更新
	 * @param path
	 */
	private void uploadAndUpdateHead(String path) {
        RequestParams params =  new RequestParams();
		// Uploads the compressed image as the "file" part. On success the address in the result is
		// passed to updateHead, so changing the avatar takes two requests in a row.
		params.put("file",  ImageUtil.getCompressedImage(path));
        GwifiCenterClient.post(context, "http://app.service.example/api/upload",  params, new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog shown here is dismissed in this handler's onFinish,
                        // whether the upload succeeded or failed.
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            UploadResult result = JSONUtils.fromJson(data, UploadResult.class);
                            if (result.isStatus()) {
                                updateHead(result.getResult());
                            } else {
                                AppUtils.showShortToast(context, result.getError_msg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showShortToast(context, R.string.update_head_failed);
                        }
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        super.onFailure(error, message);
                        AppUtils.showShortToast(context, R.string.update_head_failed);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mLoadingDialog.dismiss();
                    }
                }
        ));
	}

	/**
	 * 更新头像
	 */
	private void updateHead(final String headUrl) {
        RequestParams params = new RequestParams();
        // The uid is read from the "user_info" preferences and is an empty string when none is
        // stored.
        params.put("uid", getSharedPreferences("user_info", MODE_PRIVATE).getString("uid", ""));
        params.put("head", headUrl);
        GwifiCenterClient.post(context, "http://app.service.example/api/user/update",params, new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            BasePhpResult result = JSONUtils.fromJson(data, BasePhpResult.class);
                            if (result.isStatus()) {
                                AppUtils.showShortToast(context, R.string.update_head_success);
                                // The new address is saved under "head" only after the server
                                // accepts it; updateUserInfo then loads the image from it.
                                SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
                                sp.edit().putString("head", headUrl).commit();
                                updateUserInfo();
                            } else {
                                AppUtils.showShortToast(context, result.getError_msg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        super.onFailure(error, message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mLoadingDialog.dismiss();
                    }
                }
        ));
	}

	/**
	 * 修改昵称
	 */
	private void updateNickname(final String newNickname) {
        RequestParams params =  new RequestParams();
        // Sends the edited name; a failed status or parse error leaves the stored name, and so the
        // label, unchanged.
        params.put("uid", LoginUtil.getUserInfo(context, "uid"));
        params.put("nick_name", newNickname);
        GwifiCenterClient.post(context, "http://app.service.example/api/user/update", params, new LoadCacheResponseLoginouthandler(context, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            BasePhpResult result = JSONUtils.fromJson(data, BasePhpResult.class);
                            if (result.isStatus()) {
                                AppUtils.showShortToast(context, R.string.update_nickname_success);
                                // Saves the edit box's current text as the nickname;
                                // updateUserInfo then shows it in the label.
                                LoginUtil.setUserInfo(context, "nick_name", "" + mEtNickName.getText());
                                updateUserInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        super.onFailure(error, message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mLoadingDialog.dismiss();
                    }
                }
        ));
	}

	/**
	 * 将要滑动的界面添加
	 */
	private void addViews() {
		// Exactly two pages are built from the same layout. Index 0 becomes the coupon list and
		// index 1 the activity list, matching the page numbers used by showCoup, showAct and the
		// scroll listener.
		for (int i = 0; i < 2; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.gwifi_pull_listview_layout, null);
			listViews.add(view);
			if (i == 0) {
				mPtrCouponsLv = (PullToRefreshListView) view.findViewById(R.id.ptr_content);
			}else {
				mPtrActivitiesLv = (PullToRefreshListView) view.findViewById(R.id.ptr_content);
			}
		}

		GwifiViewPagerAdapter mainAdapter = new GwifiViewPagerAdapter(listViews);
		vPager.setAdapter(mainAdapter);
		// Called after the loop, because it attaches listeners to both pull lists.
		setListener();
	}

	/**
	 * 事件监听器
	 */
	private void setListener() {
		vPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 优惠券pull listview 滚动事件监听
		mPtrCouponsLv.setOnScrollListener(new MyOnScrollListener());
		// 优惠券pull listview 点击事件监听器
		mPtrCouponsLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (adapterView.getItemAtPosition(position) == null) {// 底部“更多”一行没有优惠券
					return;
				}
				Bundle bundle = new Bundle();
				// The footer row yields a null item and returns above, so this cast is reached
				// only for real coupons.
				bundle.putString("id", ((Coupons.Result) adapterView.getItemAtPosition(position)).getId());
				openActivity(CouponDetailActivity.class, bundle);
			}

		});
		// 活动pull listview 滚动事件监听
		mPtrActivitiesLv.setOnScrollListener(new MyOnScrollListener());
		// 活动pull listview 点击事件监听器
		mPtrActivitiesLv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Casting null is allowed, so the footer row reaches the null check below without
				// failing.
				com.zaltavel.mf.domain.Activities.Result result = (com.zaltavel.mf.domain.Activities.Result) adapterView.getItemAtPosition(position);
				if (result == null) {// 底部“更多”一行没有活动
					return;
				}
				Bundle bundle = new Bundle();
				// Each activity opens as its URL in the web view screen.
				bundle.putString("url", result.getUrl());
				openActivity(WebViewActivity.class, bundle);
			}

		});
	}

	/**
	 * 滑动改变图标
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Keeps the tab highlight in step when the user swipes between pages.
			changeTitleButton(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 平滑改变图标
	 * @param index
	 */
	private void changeTitleButton(int index) {
		// Any index other than 0 is treated as the activity page.
		if (index == 0) {
			showCoup();
		} else {
			showAct();
		}
	}

	/**
	 * 改变图标为优惠劵
	 */
	@SuppressLint("NewApi")
	private void showCoup() {
		acTV.setBackgroundResource(R.color.transparent);
		acTV.setTextColor(getResources().getColor(R.color.black));
		coupTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_main_infor_bar_black_click));
		coupTv.setTextColor(getResources().getColor(R.color.white));
		// When this follows a tab click, the page change fires onPageSelected, which calls this
		// method again; the second setCurrentItem targets the page already shown, so no further
		// callback follows.
		vPager.setCurrentItem(0);
	}

	/**
	 * 改变图标为活动
	 */
	@SuppressLint("NewApi")
	private void showAct() {
		coupTv.setBackgroundResource(R.color.transparent);
		coupTv.setTextColor(getResources().getColor(R.color.black));
		acTV.setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_main_infor_bar_black_click));
		acTV.setTextColor(getResources().getColor(R.color.white));
		vPager.setCurrentItem(1);
	}

	@Override
	protected void initView() {
		// Pull-to-refresh on either list clears that list back to page 1 and requests it again.
		mCouponAdapter = new GwifiCouponAndAdapter(context, mCouponResultList);
		mPtrCouponsLv.getRefreshableView().setAdapter(mCouponAdapter);
		mPtrCouponsLv.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				clearCouponData();
				getCouponData();
			}
		});
		mActivityAdapter = new ActivitiesAdapter(context, mActivitiesResultList, false);
		mPtrActivitiesLv.getRefreshableView().setAdapter(mActivityAdapter);
		mPtrActivitiesLv.setOnRefreshListener(new PullToRefreshBaseView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				clearActivityData();
				getActivityData();
			}
		});
	}

	/**
	 * 更新左边栏用户信息
	 */
	private void updateUserInfo() {
		// Reads the name and avatar from the "user_info" preferences. A signed-out state resets
		// the label to the login prompt, hides sign-out and shows the default avatar.
		if (LoginUtil.isLogin(context)) {
			SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
			mTvNickName.setText(sp.getString("nick_name", ""));
			mTvExit.setVisibility(View.VISIBLE);
			// The avatar is loaded only when an address is stored; otherwise the image already
			// shown stays.
			if (!TextUtils.isEmpty(sp.getString("head", ""))) {
                ImageUtil.displayImage(context, sp.getString("head", ""), mIvHead);
			}
		} else {
			mTvNickName.setText(R.string.login);
			mTvExit.setVisibility(View.GONE);
			mIvHead.setImageResource(R.drawable.icon_default_head);
		}
	}

	private BroadcastReceiver mLoginStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again, although the receiver is registered only for this
			// action.
			if ("com.zaltavel.mf.intent.action.LOGIN".equals(intent.getAction())) {
				clearCouponData();
				getCouponData();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from login, or from any other screen, shows current
		// details.
		updateUserInfo();
	}

	@Override
	protected void initDatas() {
		getCouponData();
		getActivityData();
	}

	private class MyOnScrollListener implements AbsListView.OnScrollListener {
		/**
		 * 滚动状态改变时调用
		 */
		@Override
		public void onScrollStateChanged(AbsListView listview, int scrollState) {
			// Only the moment scrolling stops is handled; fling and touch-scroll states do
			// nothing.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				/**
				 * 判断底部列表位置
				 */
				if (listview.getLastVisiblePosition() == (listview.getCount() - 1)) {
					// One listener serves both lists, so it picks the list by the current pager
					// page, not by the listview argument.
					if (vPager.getCurrentItem() == 0) {
						if (!mIsCouponsLoading) {
							getCouponData();
						}
					} else if (!mIsActivitiesLoading) {
						getActivityData();
					}
				}
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/**
	 * 获取优惠券列表
	 */
	private void getCouponData() {
		// Once the end is reached, no request is made; only the footer is updated.
		if (mIsCouponsToBottom) {
			setFooterVisibility(mPtrCouponsLv, 0, mCouponAdapter);
		} else {
            // For example, if a refresh resets the counter to 1 while a page-3 request is still
            // pending, that page's reply fails the check below and is dropped.
            final int page = mCouponsNowPage;// 刷新清了列表后才到的旧页不再接上
            RequestParams params = new RequestParams();
            params.put("page", "" + mCouponsNowPage);
            params.put("size", "" + PAGE_SIZE);
            // The uid is empty when signed out, which is why sign-in and sign-out both reload this
            // list.
            params.put("uid", getSharedPreferences("user_info", MODE_PRIVATE).getString("uid", ""));
            params.put("device_token", AppUtils.getOnlyTag(this));
            GwifiCenterClient.get(this, "http://app.service.example/api/coupon/index", params,  new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Set in onStart, before the reply, so a second bottom-scroll in the
						// meantime is skipped.
						mIsCouponsLoading = true;
						mLoadingDialog.show();
					}

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						try {
							Log.d(GwifiMainActivity.this.getClass().getSimpleName(), "网络请求结果" + data);
							if (page == mCouponsNowPage) {
								handleCouponData(data);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
					}

					@Override
					public void onFinish() {
						// onFinish clears the flag and stops the refresh spinner after success or
						// failure alike.
						super.onFinish();
						mIsCouponsLoading = false;
						mPtrCouponsLv.onRefreshComplete();
						mLoadingDialog.dismiss();
					}

				}));
		}
	}

	/**
	 * 处理优惠券数据
	 */
	private void handleCouponData(String data) throws Exception {
		Coupons coupons = JSONUtils.fromJson(data, Coupons.class);
		// A failed status, a missing result or an empty result all count as the end. For example,
		// if page 4 returns an empty list, the end flag is set and the footer is hidden.
		if (!coupons.isStatus() || coupons.getResult() == null || coupons.getResult().isEmpty()) {// 到底了
			mIsCouponsToBottom = true;
			setFooterVisibility(mPtrCouponsLv, 0, mCouponAdapter);
		} else {
			mCouponResultList.addAll(coupons.getResult());
			// The page advances only after the items are appended, so a failed request retries the
			// same page next time.
			mCouponsNowPage++;
			// The returned size decides the footer; a short page hides it.
			setFooterVisibility(mPtrCouponsLv, coupons.getResult().size(), mCouponAdapter);
		}
	}

	/**
	 * 下拉刷新清除数据
	 */
	private void clearCouponData() {
		// Resets the page, empties the shared list, tells the adapter, and clears the end flag, so
		// the next getCouponData starts again from page 1.
		mCouponsNowPage = INIT_PAGE;
		mCouponResultList.clear();
		mCouponAdapter.notifyDataSetChanged();
		mIsCouponsToBottom = false;
	}

	/**
	 * 获取活动列表
	 */
	private void getActivityData() {
		// Works like getCouponData, but shows no loading dialog and sends no uid.
		if (mIsActivitiesBottom) {
			setFooterVisibility(mPtrActivitiesLv, 0, mActivityAdapter);
		} else {
            final int page = mActivityNowPage;// 刷新清了列表后才到的旧页不再接上
            RequestParams params = new RequestParams();
            params.put("page", "" + mActivityNowPage);
            params.put("size", "" + PAGE_SIZE);
            params.put("device_token", AppUtils.getOnlyTag(this));
            GwifiCenterClient.get(context, "http://app.service.example/api/activity/index", params,  new LoadCacheResponseLoginouthandler(this, new LoadDatahandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        mIsActivitiesLoading = true;
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            Log.d(GwifiMainActivity.this.getClass().getSimpleName(), "网络请求结果" + data);
                            // A reply whose page no longer matches the counter, for example after
                            // a refresh, is dropped.
                            if (page == mActivityNowPage) {
                                handleActvityData(data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        super.onFailure(error, message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mIsActivitiesLoading = false;
                        mPtrActivitiesLv.onRefreshComplete();
                    }

                }));
		}
	}
    /**
     * 清除活动数据
     */
    private void clearActivityData() {
        // Clearing the end flag lets getActivityData request again after a refresh.
        mActivitiesResultList.clear();
        mActivityAdapter.notifyDataSetChanged();
        mActivityNowPage = INIT_PAGE;
        mIsActivitiesBottom = false;
    }
	/**
	 * 处理活动数据
	 */
	private void handleActvityData(String data) throws Exception {
		Activities activities = JSONUtils.fromJson(data, Activities.class);
		// The same end rules as for coupons: a failed status, a missing result or an empty result
		// mark the end and hide the footer.
		if (!activities.isStatus() || activities.getResult() == null || activities.getResult().isEmpty()) {// 到底了
			mIsActivitiesBottom = true;
			setFooterVisibility(mPtrActivitiesLv, 0, mActivityAdapter);
		} else {
			mActivitiesResultList.addAll(activities.getResult());
			mActivityNowPage++;
			setFooterVisibility(mPtrActivitiesLv, activities.getResult().size(), mActivityAdapter);
		}
	}
	@Override
	protected void rightBtnAction() {
		openActivity(TranslateActivity.class);
	}
	/**
	 * 滚动加载隐藏底部加载视图
	 * @param ptrLv 列表视图。
	 * @param lastSize 指的最后一次加的的数量。
	 * @param adapter Adapter
	 */
	private void setFooterVisibility(PullToRefreshListView ptrLv, int lastSize, final  BaseAdapter adapter) {
		// The footer is chosen by comparing list identity; any list other than the coupon list
		// gets the activity footer.
		View footView = ptrLv == mPtrCouponsLv ? mFootView : mActivityFootView;
		// The footer is hidden when the last page was short or the list holds fewer than 4 rows.
		// For example, a full page of 10 on a list of 20 rows shows it, a page of 6 hides it, and
		// the end case passes 0, which hides it.
		if (lastSize < PAGE_SIZE|| ptrLv.getRefreshableView().getCount() < 4) {// 隐藏底部视图
			// The count checks stop the footer from being added twice or removed when it is
			// absent.
			if (ptrLv.getRefreshableView().getFooterViewsCount() > 0) {
				ptrLv.getRefreshableView().removeFooterView(footView);
			}
		} else {
			if (ptrLv.getRefreshableView().getFooterViewsCount() <= 0) {
				ptrLv.getRefreshableView().addFooterView(footView);
			}
		}
		// Callers rely on this notify to show the items they just appended.
		adapter.notifyDataSetChanged();
	}
}
