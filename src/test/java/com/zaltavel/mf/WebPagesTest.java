package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zaltavel.mf.activity.AMapActivity;
import com.zaltavel.mf.activity.ActivitiesDetailWebActivity;
import com.zaltavel.mf.activity.GMapWebActivity;
import com.zaltavel.mf.activity.PayActivity;
import com.zaltavel.mf.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.PayApi;
import backend.StubServer;

/** A page's pay:// and goto:// links, and a coupon's map page. */
public class WebPagesTest extends AppTestCase {

	/**
	 * Every test uses the same page, activity id 1, given to WebViewActivity in its "url" extra.
	 */
	private static WebViewActivity page() {
		Intent intent = new Intent(context(), WebViewActivity.class).putExtra("url", "http://app.example/api/v1.1/page/activity?id=1");
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	/** Follows a link as the WebView does: through its client. */
	private static void click(WebViewActivity page, String url) {
		WebView webView = page.findViewById(R.id.wv_activities);
		// Robolectric's WebView loads nothing, so the link goes straight to the client. True means
		// the page handled the URL itself instead of loading it.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
	}

	@Test
	public void payLinkSignsUpAndOpensPayForTheActivityOrder() {
		loginAs("13800000001");
		WebViewActivity page = page();
		click(page, "pay://{\"id\":1,\"mobile\":\"13800000001\",\"address\":\"北京市朝阳区\"}");
		Intent pay = nextStarted(page);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(1, pay.getIntExtra("activity_id", 0));
		// The sign-up id passed to the pay screen must equal the order's extend_id checked below.
		int signUp = pay.getIntExtra("user_activity_id", 0);

		PayActivity activity = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		EditText money = activity.findViewById(R.id.pay_money_value);
		// 99.00 is shown for an order whose total_fee is 9900, the same amount in hundredths.
		waitUntil(() -> "99.00".equals(money.getText().toString()));
		// Orders are listed per user id; 1001 is the user logged in above.
		PayApi.Order order = StubServer.area(PayApi.class).orders("1001").get(0);
		assertEquals(3, order.type);
		assertEquals(signUp, order.extend_id);
		assertEquals(9900, order.total_fee);
	}

	@Test
	public void payLinkWithABadMobileToastsTheServersMessage() {
		loginAs("13800000001");
		// The five-digit mobile is refused, and the message from StubServer's reply is toasted as
		// is.
		click(page(), "pay://{\"id\":1,\"mobile\":\"12345\",\"address\":\"北京市朝阳区\"}");
		waitUntil(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void activityDetailPageLoadsItsUrl() {
		String url = "http://app.portal.example/api/v1.1/page/activity?id=2";
		ActivitiesDetailWebActivity detail = Robolectric.buildActivity(ActivitiesDetailWebActivity.class,
				new Intent(context(), ActivitiesDetailWebActivity.class).putExtra("url", url)).setup().get();
		// getLastLoadedUrl shows the detail page loaded exactly the URL from its extra.
		assertEquals(url, shadowOf((WebView) detail.findViewById(R.id.wv_activities)).getLastLoadedUrl());
	}

	@Test
	public void gotoLinkOpensTheShopMap() {
		WebViewActivity page = page();
		click(page, "goto://{\"name\":\"樱花寿司\",\"address\":{\"latitude\":\"35.68\",\"longitude\":\"139.76\"}}");
		Intent map = shadowOf(page).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), map.getComponent().getClassName());
		// 店名编码后放进网址，地图页读回来的还是原名
		String url = map.getStringExtra("url");
		// The shop name goes into the query percent-encoded as UTF-8, after the latitude and
		// longitude taken from the JSON.
		assertEquals("http://app.example/api/v1.1/page/viewmap?latitude=35.68&longitude=139.76&name=%E6%A8%B1%E8%8A%B1%E5%AF%BF%E5%8F%B8", url);
		// Uri.parse decodes the name back to the original, which is what the map page reads.
		assertEquals("樱花寿司", Uri.parse(url).getQueryParameter("name"));
		assertEquals(context().getString(R.string.shop_address), map.getStringExtra("title"));
	}

	@Test
	public void shopMapHandsThePlaceToAnInstalledMapApp() {
		Intent intent = new Intent(context(), GMapWebActivity.class).putExtra("url", "http://app.example/api/v1.1/page/viewmap")
				.putExtra("lat", "35.68").putExtra("lng", "139.76").putExtra("name", "樱花寿司");
		GMapWebActivity map = Robolectric.buildActivity(GMapWebActivity.class, intent).setup().get();
		map.findViewById(R.id.btn_top_nav_right).performClick();
		// With no map app installed, the button shows this toast and nothing else.
		assertEquals(context().getString(R.string.no_other_map), ShadowToast.getTextOfLatestToast());

		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		// Installing a package with this name in the shadow package manager makes the button offer
		// it in a chooser.
		shadowOf(context().getPackageManager()).installPackage(baidu);
		map.findViewById(R.id.btn_top_nav_right).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("百度地图", chooser.getListView().getAdapter().getItem(0));
		shadowOf(chooser).clickOnItem(0);
		// Choosing item 0 starts an intent aimed at that package, with the coordinates in its data
		// as location=lat,lng.
		Intent started = shadowOf(map).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", started.getPackage());
		assertTrue(started.getDataString().contains("location=35.68,139.76"));
	}

	@Test
	public void aMapShowsOneMarkerWithItsTitle() {
		// The map screen gets a LatLng and a title as extras, and its first marker must carry both
		// with its info window shown.
		Intent intent = new Intent(context(), AMapActivity.class).putExtra("latLng", new LatLng(35.68, 139.76)).putExtra("title", "樱花寿司");
		AMapActivity activity = Robolectric.buildActivity(AMapActivity.class, intent).setup().get();
		Marker marker = ((MapView) activity.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0);
		assertEquals("樱花寿司", marker.getTitle());
		assertEquals(35.68, marker.getPosition().latitude, 0);
		assertTrue(marker.isInfoWindowShown());
	}
}
