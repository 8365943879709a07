/*
 * Shows one location on an AMap map view and can hand it to another map app installed on the
 * device. onCreate sets up the views and passes the map view's lifecycle through. It then reads a
 * LatLng and a title from the launching intent, moves the camera there and draws one marker with
 * its info window open. The top-right button narrows the paired name and package arrays loaded
 * from resources to the apps found on the device and lists them in a dialog. Picking one passes
 * the stored location and title to MapUtil.showMyLocation.
 */
package com.zaltavel.mf.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.MapUtil;

import java.util.ArrayList;
import java.util.List;

public class AMapActivity extends AbstractActivity  implements AMap.OnMarkerClickListener{
    /**
     * 高德地图
     */
    private MapView mMap;
    /**
     * Taken once from mMap in initView; every camera, marker and listener call goes through it.
     */
    private AMap mAMap;

    /**
     * Read from the intent extra "latLng"; this is also the location handed to the chosen external
     * map app.
     */
    private LatLng mLocation;
    private String mTitle;
    /**
     * Loaded at the end of onCreate; mMapNames[i] and mMapPackageNames[i] describe the same app,
     * so the two arrays must line up index by index.
     */
    private String[] mMapNames = null;//地图名称
    //地图包名地址
    private String[] mMapPackageNames = null;
    private int[] mMapIcons = null;
    /**
     * Hold only the apps found installed, in the same index pairing; they are rebuilt on every tap
     * of the right button.
     */
    private String[] mInstalledMapNames = null;
    private String[] mInstalledMapPackageNames = null;
    private Context mContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_amap);
        mContext  = this;
        // This calls the base-class hook overridden below, not the View lookup; it needs the
        // layout set just above.
        findViewById();


        // The map view must receive onCreate before initView asks it for its AMap, so this call
        // comes before initView and setLayer.
        mMap.onCreate(savedInstanceState);

        initView();
        setLayer("");

        // The caller must supply a LatLng under "latLng"; if it is absent, mLocation is null and
        // the camera move below throws.
        mLocation = getIntent().getParcelableExtra("latLng");
        mTitle = getIntent().getStringExtra("title");

        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mLocation));
        drawMarkers(mLocation.latitude, mLocation.longitude, mTitle);

        mAMap.setOnMarkerClickListener( this);


        mMapNames = getResources().getStringArray(R.array.map_names);
        mMapPackageNames = getResources().getStringArray(R.array.map_package_names);

    }

    @Override
    protected void findViewById() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_top_nav_title);
        tvTitle.setText(R.string.map);

        mMap = (MapView) findViewById(R.id.map);


        Button mBtnNavLeft = (Button)findViewById(R.id.btn_top_nav_left);
        mBtnNavLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AMapActivity.this.finish();
            }
        });

        Button mBtnNavRight = (Button)findViewById(R.id.btn_top_nav_right);
        mBtnNavRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //从集合中找出已经安装的地图
                List<Integer> installedMap = new ArrayList<Integer>();
                // For example, if three maps are configured and only the first and third are
                // installed, installedMap ends as [0, 2] and the installed arrays hold entries 0
                // and 2.
                for (int i = 0; i < mMapNames.length; i++) {
                    if (AppUtils.checkApkExist(mContext, mMapPackageNames[i])) {
                        installedMap.add(i);
                    }

                    //有可能出现没有安装地图的情况
                    mInstalledMapNames = new String[installedMap.size()];
                    mInstalledMapPackageNames = new String[installedMap.size()];
                    for (int j = 0; j < installedMap.size(); j++) {
                        mInstalledMapNames[j] = mMapNames[installedMap.get(j)];
                        mInstalledMapPackageNames[j] = mMapPackageNames[installedMap.get(j)];
                    }
                }
                //视情况创建对话框
                if (mInstalledMapPackageNames.length == 0) {
                    AppUtils.showShortToast(mContext, R.string.no_other_map);
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setTitle(R.string.please_choose_map)
                            .setSingleChoiceItems(mInstalledMapNames, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Maps the tapped row back to its index in the full resource
                                    // arrays by package name; in the example above, row 1 matches
                                    // package entry 2, so position becomes 2. It stays -1 if
                                    // nothing matches.
                                    int position = -1;
                                    for (int j = 0; j < mMapPackageNames.length; j++) {
                                        if (mInstalledMapPackageNames[i].equals(mMapPackageNames[j])) {
                                            position = j;
                                        }
                                    }

                                    // Row 0 is preselected, but any tap, including one on the
                                    // preselected row, launches straight away; longitude is passed
                                    // before latitude in this call.
                                    MapUtil.showMyLocation(mContext, position, mLocation.longitude, mLocation.latitude, mTitle, "", "", 0, mInstalledMapPackageNames[i]);
                                    dialogInterface.dismiss();
                                }
                            }).create();
                    dialog.show();
                }
            }
        });
        mBtnNavRight.setText(R.string.other_map);
    }

    @Override
    protected void initView() {
        // The null check means the AMap is fetched from the view only once per activity.
        if (mAMap == null) {
            mAMap = mMap.getMap();
        }
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void rightBtnAction() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMap.onSaveInstanceState(outState);
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMap.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMap.onPause();
    }

    /**
     * 方法必须重写 ——释放对象
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mMap.onDestroy();
    }

    /**
     * Sets the standard normal map type on the AMap.
     */
    private void setLayer(String layerName){

        mAMap.setMapType(AMap.MAP_TYPE_NORMAL);

    }

    /**
     *
     * 描点标记
     *
     * @param lat
     *
     *            纬度
     *
     * @param lng
     *
     *            经度
     *
     * @param title
     *
     *            描点显示的文字
     *
     */

    public void drawMarkers(double lat, double lng, String title)
    {

        // Draws an azure default pin that cannot be dragged; showInfoWindow shows the title at
        // once, without a tap.
        Marker marker = mAMap.addMarker(new MarkerOptions()
                        .position(new LatLng(lat, lng))
                        .title(title).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                        .draggable(false)
        );
        marker.showInfoWindow();
    }

    /**
     * Returning false does not consume the click, so the map's default marker handling still runs.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
