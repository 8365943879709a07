/*
 * Catches custom URL prefixes that a WebView page loads and turns them into app actions, and swaps
 * the page and a progress bar around each load. In each case the text after the prefix is parsed
 * as JSON. A goto URL opens a map page in WebViewActivity. A gotomap URL shows a chooser of
 * installed map apps and hands the chosen one to MapUtil. A pay URL posts the activity entry to
 * the server and opens PayActivity on success. Load errors reach the owner through mHandler as
 * FAIL_SHOW.
 */
package com.zaltavel.mf.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zaltavel.mf.R;
import com.zaltavel.mf.activity.PayActivity;
import com.zaltavel.mf.activity.WebViewActivity;
import com.zaltavel.mf.domain.ActionPayResult;
import com.zaltavel.mf.domain.GotoMapParam;
import com.zaltavel.mf.domain.ShopAddress;
import com.zaltavel.mf.domain.SimpleResult;
import com.zaltavel.mf.httpparams.ActivityServer;
import com.zaltavel.mf.netutils.LoadDatahandler;

import java.util.ArrayList;
import java.util.List;

public class MyWebViewClient extends WebViewClient {
    private Context mContext;
    private ProgressBar mProgressBar;
    private Handler mHandler;
    private final String TAG = "WebViewClient";

    /**
     * Parallel arrays from R.array.map_names and R.array.map_package_names: index i names an app
     * and gives its package, and i is also the type that MapUtil.showMyLocation receives.
     */
    private String[] mMapNames;
    private String[] mMapPackageNames;

    /**
     * The installed subset, index-aligned in the same way and rebuilt on each showOtherMap call.
     * They are fields because the dialog's click listener reads them after the method has
     * returned.
     */
    private String[] mInstalledMapNames;
    private String[] mInstalledMapPackageNames;


    /**
     * Message codes for mHandler; this class sends only FAIL_SHOW.
     */
    public static final int DOWNLOAD_FILE_SUCCESS = 2;
    public static final int DOWNLOAD_FILE_ERROR = 3;
    public static final int FILE_EXITS = 4;
    public static final int FAIL_SHOW = 5;

    public MyWebViewClient(Context mContext, ProgressBar mProgressBar, Handler mHandler) {
        this.mContext = mContext;
        this.mProgressBar = mProgressBar;
        this.mHandler = mHandler;
        mMapNames = mContext.getResources().getStringArray(R.array.map_names);
        mMapPackageNames = mContext.getResources().getStringArray(R.array.map_package_names);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("url:", url);

        // Each of the three custom prefixes returns true, even when its JSON fails to parse, so
        // the WebView never tries to load them itself. Any other URL returns false and loads
        // normally.
        if (url.startsWith("goto://")) {
            try {
                String json = url.replace("goto://", "");
                GotoMapParam gotoMap = JSONUtils.fromJson(json, GotoMapParam.class);

                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Only the name is URI-encoded; the coordinates go into the query as they are. A
                // missing address throws here, and the catch below swallows it.
                intent.putExtra("url", "http://app.example/api/v1.1/page/viewmap?latitude=" + gotoMap.getAddress().getLatitude() + "&longitude=" + gotoMap.getAddress().getLongitude() + "&name=" + Uri.encode(gotoMap.getName()));
                intent.putExtra("title", mContext.getString(R.string.shop_address));
                mContext.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("http:/#gotomap")) {
            String json = url.replace("http:/#gotomap", "");

            try {
                final ShopAddress shopAddress = JSONUtils.fromJson(json, ShopAddress.class);
                showOtherMap(shopAddress);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (url.startsWith("pay://")) {
            String json = url.replace("pay://", "");
            try {
                ActionPayResult actionInfo = JSONUtils.fromJson(json, ActionPayResult.class);
                // When parsing yields null, the server call is skipped.
                if (actionInfo != null) {
                    saveUserActivity(actionInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Gathers the indexes of the map apps that AppUtils.checkApkExist finds and copies their names
     * and packages into the installed arrays. It then shows a toast if there are none, or a
     * single-choice dialog otherwise. For example, four configured maps with only indexes 1 and 3
     * installed give installed arrays of length 2 that hold entries 1 and 3.
     */
    private void showOtherMap(final ShopAddress shopAddress) {
        List<Integer> installedMap = new ArrayList<>();
        for (int i = 0; i < mMapNames.length; i++) {
            if (AppUtils.checkApkExist(mContext, mMapPackageNames[i])) {
                installedMap.add(i);
            }
            // The installed arrays are rebuilt after every outer step, so after the last step they
            // hold the whole installed list.
            mInstalledMapNames = new String[installedMap.size()];
            mInstalledMapPackageNames = new String[installedMap.size()];

            for (int j = 0; j < installedMap.size(); j++) {
                mInstalledMapNames[j] = mMapNames[installedMap.get(j)];
                mInstalledMapPackageNames[j] = mMapPackageNames[installedMap.get(j)];
            }


        }

        if(mInstalledMapPackageNames.length==0){
            AppUtils.showShortToast(mContext,R.string.no_other_map);
        }
        else {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.please_choose_map)
                    .setSingleChoiceItems(mInstalledMapNames, 0, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // Turns the chosen row back into its index in the full package list by
                            // matching the package name. If nothing matches, type stays -1, which
                            // MapUtil sends to its default branch with that package.
                            int type = -1;
                            for (int i = 0; i < mMapPackageNames.length; i++) {
                                if (mInstalledMapPackageNames[which].equals(mMapPackageNames[i])) {
                                    type = i;
                                }
                            }
                            // Longitude comes before latitude to match showMyLocation's parameter
                            // order. Both strings must parse as doubles, or Double.valueOf throws
                            // inside the click handler.
                            MapUtil.showMyLocation(mContext, type, Double.valueOf(shopAddress.getLongitude()), Double.valueOf(shopAddress.getLatitude()), shopAddress.getName(), "", "", 0, mInstalledMapPackageNames[which]);
                            dialogInterface.dismiss();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The page is hidden while it loads and shown once loading ends, and the progress bar does
        // the opposite.
        view.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mProgressBar.setProgress(0);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        mProgressBar.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mProgressBar.setVisibility(View.GONE);
        AppUtils.showShortToast(mContext, "网络连接异常，请重试。");
        // FAIL_SHOW lets the owning screen react to the failed load.
        Message message=new Message();
        message.what=FAIL_SHOW;
        mHandler.sendMessage(message);
    }

    /**
     * Sends the activity entry through ActivityServer. When the reply has ret_code 0, ret_msg
     * carries the user activity id, which Integer.valueOf parses and PayActivity receives together
     * with the activity id. Any other code shows ret_msg as a toast; a non-numeric ret_msg throws,
     * is caught, and nothing opens.
     */
    public void saveUserActivity(final ActionPayResult actionResult) {

        ActivityServer.saveUserActivity(mContext, actionResult, new LoadDatahandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                LogUtil.d(this, "参加活动：" + content);
                try {
                    SimpleResult simpleResult = JSONUtils.fromJson(content, SimpleResult.class);
                    if (simpleResult != null && simpleResult.ret_code == 0) {
                        Intent intent = new Intent(mContext, PayActivity.class);
                        intent.putExtra("user_activity_id", Integer.valueOf(simpleResult.ret_msg));
                        intent.putExtra("activity_id", actionResult.id);
                        mContext.startActivity(intent);
                    } else if (simpleResult != null) {
                        AppUtils.showShortToast(mContext, simpleResult.ret_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        });
    }
}
