/*
 * Opens a location in an external map app, building a different intent for each integer type. Case
 * 0 sends a geo URI under a custom action, 2 sends a geo query to a fixed activity class, 3 parses
 * an intent URI aimed at a fixed package, and any other value sends a plain geo VIEW intent to
 * packageName. Only that last branch reads packageName, and no branch reads color.
 */
package com.zaltavel.mf.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public class MapUtil {
    private MapUtil(){

    }

    /**
     * 根据类型调用对应的地图显示位置
     * type 2谷歌    3百度    其他按包名启动
     */
    public static void showMyLocation(Context context, int type, Double longitude, Double latitude, String name, String address, String telephone, int color, String packageName) {
        // MyWebViewClient passes a row's index in its map_names array as type, so the order of
        // that array must match these case numbers.
        switch (type) {
            case 0:

                // The fields are joined with commas after latitude and longitude; a null field
                // appears as the text "null" through string concatenation.
                String url = "geo:" + latitude + "," + longitude + "," + name + "," + address + "," + telephone + "?z=13";
                Intent intentNature = new Intent("com.autonavi.minimap.ACTION", Uri.parse(url));
                intentNature.addFlags(0);
                context.startActivity(intentNature);
                break;
            case 2://启动谷歌地图
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("geo:");
                stringBuffer.append(latitude + "");
                stringBuffer.append("," + longitude);
                stringBuffer.append("?q=");
                stringBuffer.append(latitude + "");
                stringBuffer.append("," + longitude);
                stringBuffer.append("(" + name + ")");
                // For example, latitude 31.2, longitude 121.5 and name Shop give
                // geo:31.2,121.5?q=31.2,121.5(Shop); unlike case 3, the name is not encoded here.
                Intent intentGoogleMap = new Intent("android.intent.action.VIEW", Uri.parse(stringBuffer.toString()));
                intentGoogleMap.addFlags(0);
                intentGoogleMap.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                context.startActivity(intentGoogleMap);
                break;
            case 3://启动百度地图
                try {
                    String encodedName = Uri.encode(name);
                    // Intent.getIntent parses the URI text into an intent, so a malformed string
                    // ends in the catch below and nothing starts. The encoded name fills both
                    // title and content.
                    Intent intentBaidu = Intent.getIntent("intent://map/marker?location=" + latitude + "," + longitude + "&title=" + encodedName + "&content=" + encodedName + "&referer=com.zaltavel.mf#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    context.startActivity(intentBaidu);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                break;
            default://按包名启动地图
                Intent intentGaode = new Intent();
                intentGaode.setPackage(packageName);//包名
                // Only this branch adds FLAG_ACTIVITY_NEW_TASK, so the other branches need an
                // Activity as context.
                intentGaode.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentGaode.setAction("android.intent.action.VIEW");
                intentGaode.setData(Uri.parse("geo:" + latitude + "," + longitude));

                context.startActivity(intentGaode);
                break;
        }

    }
}
