/*
 * Lets the signed-in user view and edit their profile: avatar, nickname and address, with the
 * phone number shown read-only. On creation every field is filled from LoginUtil's stored user
 * info. Nickname and address each switch between a label and an editor with a confirm icon, and
 * confirming sends that one key and value through updateUserInfo. For the avatar, chgHead offers
 * gallery or camera, onActivityResult passes the chosen file path to uploadAndUpdateHead, and its
 * upload result is then saved as "head" through updateUserInfo. mHeadImagePath is shared by the
 * camera launch, onSaveInstanceState, the restore in onCreate and the capture result handler.
 */
package com.zaltavel.mf.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.domain.BasePhpResult;
import com.zaltavel.mf.domain.UploadResult;
import com.zaltavel.mf.netutils.LoadCacheResponseLoginouthandler;
import com.zaltavel.mf.netutils.LoadDatahandler;
import com.zaltavel.mf.netutils.RequestParams;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.FileUtil;
import com.zaltavel.mf.utils.GwifiCenterClient;
import com.zaltavel.mf.utils.ImageUtil;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.view.GwifiCircularImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ChgPersonalInfoActivity extends AbstractActivity {
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture, so
     * the two values must differ.
     */
    private static final int PHOTO_REQUEST_CODE = 0x03;
    private static final int CAPTURE_REQUEST_CODE = 0x04;
    private static final int UPDATE_TYPE_NICK_NAME = 0x01;
    private static final int UPDATE_TYPE_ADDRESS = 0x02;
    private Context mContext = null;
    private GwifiCircularImage mIvHead = null;
    /**
     * Set just before the camera is launched, because a capture result that uses EXTRA_OUTPUT does
     * not carry the file path back.
     */
    private String mHeadImagePath = null;
    private TextView mTvPhone = null;
    private TextView mTvWifiPwd = null;
    private EditText mEtNickName = null;
    private TextView mTvNickNameValue = null;
    private ImageView mIvEditNickName = null;
    private ImageView mIvEditNickNameOk = null;
    private TextView mTvAddressValue = null;
    private EditText mEtAddress = null;
    private ImageView mIvEditAddress = null;
    private ImageView mIvEditAddressOk = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chg_personal_info);
        mContext = this;
        // The key must match the one written in onSaveInstanceState.
        if (savedInstanceState != null) {// 拍照时界面被系统回收，恢复照片路径
            mHeadImagePath = savedInstanceState.getString("head_image_path");
        }
        // initView and initDatas are empty, so all view lookup, prefilling and listener setup
        // happens in this call.
        findViewById();
        setTitleAndRightBtn(R.string.personal_info, R.drawable.selector_icon_return, 0, 0);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void findViewById() {
        mIvHead = (GwifiCircularImage) findViewById(R.id.iv_head);
        // Uses the same "head" key that updateUserInfo writes after an accepted avatar change, so
        // the new picture also appears when the screen is reopened.
        ImageLoader.getInstance().displayImage(LoginUtil.getUserInfo(mContext, "head"), mIvHead);
        mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chgHead();
            }
        });
        mTvPhone = (TextView)findViewById(R.id.tv_phone_value);
        mTvPhone.setText(LoginUtil.getUserInfo(mContext, "mobile"));
        mTvWifiPwd = (TextView)findViewById(R.id.tv_wifi_pwd);
        mEtNickName = (EditText) findViewById(R.id.et_nick_name);
        mTvNickNameValue = (TextView) findViewById(R.id.tv_nick_name_value);
        mTvNickNameValue.setText(LoginUtil.getUserInfo(mContext, "nick_name"));
        mIvEditNickName = (ImageView) findViewById(R.id.iv_edit_nick_name);
        mIvEditNickNameOk = (ImageView) findViewById(R.id.iv_edit_nick_name_ok);
        mIvEditNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enters edit mode: hides the label and pencil, shows the editor and confirm icon,
                // and prefills the editor with the current value.
                mTvNickNameValue.setVisibility(View.GONE);
                mIvEditNickName.setVisibility(View.GONE);
                mEtNickName.setVisibility(View.VISIBLE);
                mIvEditNickNameOk.setVisibility(View.VISIBLE);
                mEtNickName.setText(mTvNickNameValue.getText());
                mEtNickName.requestFocus();
            }
        });
        mIvEditNickNameOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty nickname shows a toast and the row stays in edit mode. The label itself
                // is not changed here; updateUserInfo sets it only after the server accepts, so a
                // rejected update leaves the old value on screen.
                if (TextUtils.isEmpty(mEtNickName.getText())) {
                    AppUtils.showShortToast(mContext, R.string.nick_name_not_null);
                } else {
                    mTvNickNameValue.setVisibility(View.VISIBLE);
                    mIvEditNickName.setVisibility(View.VISIBLE);
                    mEtNickName.setVisibility(View.GONE);
                    mIvEditNickNameOk.setVisibility(View.GONE);
                    // The "" + prefix turns the Editable into a String before it is sent.
                    updateUserInfo(null, mTvNickNameValue, "nick_name", "" + mEtNickName.getText());
                }
            }
        });
        mTvAddressValue = (TextView)findViewById(R.id.tv_address_value);
        mTvAddressValue.setText(LoginUtil.getUserInfo(mContext, "address"));
        mEtAddress = (EditText)findViewById(R.id.et_address);
        mIvEditAddress = (ImageView)findViewById(R.id.iv_edit_address);
        mIvEditAddressOk = (ImageView)findViewById(R.id.iv_edit_address_ok);
        mIvEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvAddressValue.setVisibility(View.GONE);
                mIvEditAddress.setVisibility(View.GONE);
                mEtAddress.setVisibility(View.VISIBLE);
                mIvEditAddressOk.setVisibility(View.VISIBLE);
                mEtAddress.setText(mTvAddressValue.getText());
                mEtAddress.requestFocus();
            }
        });
        mIvEditAddressOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same flow as the nickname row, but with the "address" key and its
                // own views.
                if (TextUtils.isEmpty(mEtAddress.getText())) {
                    AppUtils.showShortToast(mContext, R.string.address_not_null);
                } else {
                    mTvAddressValue.setVisibility(View.VISIBLE);
                    mIvEditAddress.setVisibility(View.VISIBLE);
                    mEtAddress.setVisibility(View.GONE);
                    mIvEditAddressOk.setVisibility(View.GONE);
                    updateUserInfo(null, mTvAddressValue, "address", "" + mEtAddress.getText());
                }
            }
        });
    }

    private void chgHead() {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite a view set earlier.
        final AlertDialog setHeadDialog = new AlertDialog.Builder(this).create();
        setHeadDialog.show();
        View mDialogView = View.inflate(getApplicationContext(), R.layout.change_head_pw, null);
        setHeadDialog.getWindow().setContentView(mDialogView);
        // 取到窗口管理器
        WindowManager windowManager = getWindowManager();
        // 取现屏幕信息以及默认屏幕
        Display display = windowManager.getDefaultDisplay();
        // 取到布局
        WindowManager.LayoutParams lp = setHeadDialog.getWindow().getAttributes();
        // Anchors the dialog to the bottom edge and stretches it to the full display width.
        lp.gravity = Gravity.BOTTOM;
        lp.width = display.getWidth(); // 设置宽度
        setHeadDialog.getWindow().setAttributes(lp);
        TextView tvCancle = (TextView) mDialogView.findViewById(R.id.tv_cancel);
        // 取消
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setHeadDialog.dismiss();
            }
        });
        // 相册
        TextView tvChoosePhoto = (TextView) mDialogView.findViewById(R.id.tv_choose_photo);
        tvChoosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks any image through ACTION_GET_CONTENT; the returned Uri is turned into a
                // file path in onActivityResult.
                Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
                getAlbum.setType("image/*");
                startActivityForResult(getAlbum, PHOTO_REQUEST_CODE);
                setHeadDialog.dismiss();
            }
        });
        // 拍照
        TextView tvTakePhoto = (TextView) mDialogView.findViewById(R.id.tv_take_photo);
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The camera path writes to external storage, so without an SD card only a toast
                // is shown and the dialog stays open.
                if (!AppUtils.isExistSDCard()) {
                    AppUtils.showShortToast(mContext, R.string.sd_card_not_exist);
                } else {
                    // 调用系统图库打开摄像头拍照
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mHeadImagePath = FileUtil.getImageName();
                    // EXTRA_OUTPUT makes the camera app write the full image to this file, which
                    // the capture branch of onActivityResult then reads.
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mHeadImagePath)));
                    startActivityForResult(camera, CAPTURE_REQUEST_CODE);
                    setHeadDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and unknown request codes are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_CODE) {// 相册
                // Resolves the content Uri to a filesystem path, because the upload works on a
                // path.
                String path = ImageUtil.getPath(mContext, data.getData());
                uploadAndUpdateHead(path);
            } else if (requestCode == CAPTURE_REQUEST_CODE) {// 拍摄
                // The upload runs asynchronously while the captured file is also added to the
                // system media store and scanned, so it shows up in the gallery.
                uploadAndUpdateHead(mHeadImagePath);
                // 获取ContentResolver容器
                ContentResolver resolver = getContentResolver();
                Bitmap bmp = ImageUtil.decodeBitmap(mHeadImagePath);
                // The file path is used as the image title and the description is empty.
                MediaStore.Images.Media.insertImage(resolver, bmp, mHeadImagePath, "");
                ImageUtil.scanPhotos(mHeadImagePath, mContext);// 相册更新
                // Frees the decoded pixels once the media-store copy exists; the null check skips
                // this when no bitmap was decoded.
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path if the activity is destroyed while the camera app is in
        // front.
        outState.putString("head_image_path", mHeadImagePath);
    }

    /**
     * Posts the compressed image as "file". If the reply's status is true, its result string
     * becomes the new "head" value through updateUserInfo, which sends a second request. The
     * loading dialog is shown in onStart and dismissed in onFinish, whatever the outcome.
     */
    private void uploadAndUpdateHead(String path) {
        RequestParams params = new RequestParams();
        params.put("file", ImageUtil.getCompressedImage(path));
        GwifiCenterClient.post(mContext, "http://app.service.example/api/upload", params,
                new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            // A reply that cannot be parsed ends in the catch block, which only
                            // prints the stack trace and shows no message.
                            UploadResult result = JSONUtils.fromJson(data, UploadResult.class);
                            if (result.isStatus()) {
                                updateUserInfo(mIvHead, null, "head", result.getResult());
                            } else {
                                AppUtils.showShortToast(mContext, result.getError_msg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        super.onFailure(error, message);
                        AppUtils.showShortToast(mContext, message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mLoadingDialog.dismiss();
                    }
                }));
    }

    /**
     * Either ivHead or tv may be null; callers pass only the view to refresh. For example,
     * confirming the nickname "abc" calls this with (null, mTvNickNameValue, "nick_name", "abc"),
     * which posts nick_name=abc together with the stored uid and, on success, sets the label to
     * "abc".
     */
    private void updateUserInfo(final ImageView ivHead, final TextView tv, final String key, final String value) {
        RequestParams params = new RequestParams();
        params.put(key, value);
        params.put("uid", LoginUtil.getUserInfo(mContext, "uid"));
        GwifiCenterClient.post(mContext, "http://app.service.example/api/v1.1/user/update", params,
                new LoadCacheResponseLoginouthandler(mContext, new LoadDatahandler() {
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
                                AppUtils.showShortToast(mContext, R.string.update_success);
                                // The local copy is written only after the server accepts the
                                // change, so the cached user info follows the server's state.
                                LoginUtil.setUserInfo(mContext, key, value);
                                if (tv != null) {
                                    tv.setText(value);
                                }
                                if (ivHead != null) {
                                    ImageLoader.getInstance().displayImage(value, ivHead);
                                }
                                LoginUtil.notifyLogined(mContext);
                            } else {
                                // When the status is false, the server's error message is shown
                                // and the cache and views keep their old values.
                                AppUtils.showShortToast(mContext, result.getError_msg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String error, String message) {
                        super.onFailure(error, message);
                        AppUtils.showShortToast(mContext, message);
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

    }

    private void setVisibility(int visibility) {

    }
}
