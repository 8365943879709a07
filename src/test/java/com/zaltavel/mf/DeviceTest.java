/*
 * Covers binding a device by code, the device status screen and power off, the linked devices
 * list, scanning a QR code through to joining Wi-Fi, and tracking a device order's delivery. Tests
 * that need a user call loginAs first. They then build screens with Robolectric and wait for
 * asynchronous answers before checking views, toasts and the server device records returned by
 * devices(). The QR test builds its own camera frame: it encrypts a comma-separated string with
 * EncryptUtil, renders it as a QR matrix and feeds the grey bytes to
 * CaptureActivity.onPreviewFrame.
 */
package com.zaltavel.mf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaltavel.mf.activity.BindDeviceActivity;
import com.zaltavel.mf.activity.DeviceManageActivity;
import com.zaltavel.mf.activity.FindDeviceActivity;
import com.zaltavel.mf.activity.LinkedDeviceActivity;
import com.zaltavel.mf.activity.MyOrderActivity;
import com.zaltavel.mf.utils.EncryptUtil;
import com.zaltavel.mf.utils.LoginUtil;
import com.zaltavel.mf.view.PullToRefreshBaseView;
import com.zaltavel.mf.zxing.CaptureActivity;
import com.zaltavel.mf.zxing.QcResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.DeviceApi;
import backend.StubServer;

/** Binding a device, its status and power off, linked devices, QR scan, delivery tracking. */
public class DeviceTest extends AppTestCase {

	/**
	 * Server device records, looked up by IMEI, used to check the owner and power state after the
	 * app's calls.
	 */
	private static DeviceApi devices() {
		return StubServer.area(DeviceApi.class);
	}

	/**
	 * Types the code and taps OK but does not wait. Callers wait for finishing or for a toast, as
	 * their case needs.
	 */
	private BindDeviceActivity bind(String code) {
		BindDeviceActivity activity = Robolectric.buildActivity(BindDeviceActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_valid_code)).setText(code);
		activity.findViewById(R.id.btn_ok).performClick();
		return activity;
	}

	/**
	 * Resolves a string resource, so toast text can be compared with getTextOfLatestToast.
	 */
	private static String toast(int resId) {
		return context().getString(resId);
	}

	@Test
	public void bindWithCodeStoresTheImei() {
		loginAs("13800000002");
		// QX7K9D is expected to bind the device with IMEI 860000000000002 to user 1002 and store
		// that IMEI locally.
		BindDeviceActivity activity = bind("QX7K9D");
		// Finishing is the success signal; the stored IMEI and the server owner are checked only
		// after it.
		waitUntil(activity::isFinishing);
		assertEquals("860000000000002", LoginUtil.getUserInfo(context(), LoginUtil.imei));
		assertEquals("1002", devices().device("860000000000002").owner);
		assertEquals(toast(R.string.bind_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void codeOfABoundDeviceIsRefused() {
		loginAs("13800000002");
		// A1B2C3 belongs to a device already owned by 1001. The refusal toast is matched as a
		// literal string, unlike the resource-based toasts.
		BindDeviceActivity activity = bind("A1B2C3");
		waitUntil(() -> "该设备已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		// On refusal the screen stays open and the server owner is unchanged.
		assertFalse(activity.isFinishing());
		assertEquals("1001", devices().device("860000000000001").owner);
	}

	@Test
	public void emptyCodeToasts() {
		loginAs("13800000002");
		BindDeviceActivity activity = bind("");
		// An empty code is checked right after the click with no wait, so the toast must be raised
		// within the click itself.
		assertEquals(toast(R.string.please_enter_valid_code), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void statusShownThenPowerOff() {
		loginAs("13800000001");
		Activity activity = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
		TextView traffic = (TextView) activity.findViewById(R.id.tv_remain_traffic_value);
		// Status fields fill in once the status answer arrives; empty traffic text means it has
		// not come yet.
		waitUntil(() -> traffic.getText().length() > 0);
		assertEquals("5.00 Mb", traffic.getText().toString());
		assertEquals(85, ((ProgressBar) activity.findViewById(R.id.pb_battery)).getProgress());
		ImageView signal = (ImageView) activity.findViewById(R.id.iv_signal_value);
		// getCreatedFromResId tells which drawable resource backs the signal image; xinhao_04 is
		// the level expected for this device.
		assertEquals(R.drawable.xinhao_04, shadowOf(signal.getDrawable()).getCreatedFromResId());

		// The top bar's right button opens the linked devices list.
		activity.findViewById(R.id.gwifi_widget_top_nav_right).performClick();
		assertEquals(LinkedDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btn_close_device).performClick();
		waitForToast(R.string.close_device_success);
		// After the power-off toast, the server marks the device as off.
		assertFalse(devices().device("860000000000001").on);

		// 再次打开：设备报告未开机，关机按钮不可用
		Activity again = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
		// A fresh screen asks for the status again; with the device off it toasts and disables the
		// power-off button.
		waitForToast(R.string.device_is_not_power_on);
		assertFalse(again.findViewById(R.id.btn_close_device).isEnabled());
	}

	@Test
	public void linkedDevicesListed() {
		loginAs("13800000001");
		Activity activity = Robolectric.buildActivity(LinkedDeviceActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv);
		waitUntil(() -> list.getAdapter() != null);
		// The adapter is set only when the answer arrives, so the test waits for it before
		// counting two linked clients.
		assertEquals(2, list.getAdapter().getCount());
		TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_device_name);
		assertEquals("小明的手机", first.getText().toString());
	}

	@Test
	public void scannedCodeShowsWifiAndJoinsIt() throws Exception {
		Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// Frames are size by size luminance bytes; a new byte array is all zeros, a fully dark
		// frame with no code in it.
		int size = 240;
		// 空白帧：没有二维码，继续等待
		((CaptureActivity) capture).onPreviewFrame(new byte[size * size], size, size);
		// A frame with no code starts nothing, so scanning goes on.
		assertNull(shadowOf(capture).getNextStartedActivity());

		// The payload is three comma-separated fields, encrypted. The result screen is expected to
		// decrypt it and show the second and third fields as the Wi-Fi name and password.
		String code = EncryptUtil.encrypt("860000000000001,Pocket-5G2A,12345678");
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size, size);
		byte[] frame = new byte[size * size];
		// Rows are laid out in row-major order at index y*size+x. Set modules become 0 (dark) and
		// clear ones become 255 cast to byte, which is -1 (bright).
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
			}
		}
		((CaptureActivity) capture).onPreviewFrame(frame, size, size);
		// A decoded frame starts QcResultActivity with the still-encrypted text in "code" and
		// finishes the capture screen.
		Intent result = shadowOf(capture).getNextStartedActivity();
		assertEquals(QcResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(code, result.getStringExtra("code"));
		assertTrue(capture.isFinishing());

		Activity shown = Robolectric.buildActivity(QcResultActivity.class, result).setup().get();
		assertEquals("Pocket-5G2A", ((TextView) shown.findViewById(R.id.tv_wifi_name)).getText().toString());
		assertEquals("12345678", ((TextView) shown.findViewById(R.id.tv_wifi_pwd)).getText().toString());
		// Linking turns Wi-Fi on and adds a configuration whose SSID is the name in double quotes,
		// the form WifiConfiguration uses.
		shown.findViewById(R.id.btn_link_wifi).performClick();
		WifiManager wifi = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
		assertTrue(wifi.isWifiEnabled());
		assertEquals("\"Pocket-5G2A\"", wifi.getConfiguredNetworks().get(0).SSID);
	}

	/** The seed user's paid sign-up (order type 3) ships a device: its 物流状态 shows the route. */
	@Test
	public void aPaidDeviceOrderShowsItsDeliveryRoute() {
		loginAs("13800000001");
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		orders.findViewById(R.id.myorder_payyes).performClick();
		// Choosing the paid tab adds a second fragment; the paid list is inside fragment index 1.
		waitUntil(() -> orders.getSupportFragmentManager().getFragments().size() == 2);
		ListView paid = (ListView) ((PullToRefreshBaseView<?>) orders.getSupportFragmentManager().getFragments().get(1)
				.getView().findViewById(R.id.myorder_listview)).getRefreshableView();
		waitUntil(() -> paid.getAdapter() != null && paid.getAdapter().getCount() > 0);
		// The first paid order's 物流 button opens FindDeviceActivity with that order's extras.
		paid.getAdapter().getView(0, null, paid).findViewById(R.id.myorderadapter_wuliu).performClick();
		Intent intent = shadowOf(orders).getNextStartedActivity();
		assertEquals(FindDeviceActivity.class.getName(), intent.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(FindDeviceActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.finddevice_listview);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// Three route steps are expected; row 2, the last, holds the latest status.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("COMPANY:顺丰速运", ((TextView) activity.findViewById(R.id.finddevice_company)).getText().toString());
		assertEquals("NO:SF1000200030", ((TextView) activity.findViewById(R.id.finddevice_no)).getText().toString());
		TextView last = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.adapter_finddevice_value);
		assertEquals("北京朝阳 派件中", last.getText().toString());
	}

	@Test
	public void unknownOrderToasts() {
		// Order 9999 has no delivery data, so the screen only toasts; the text is matched
		// literally.
		Intent intent = new Intent(context(), FindDeviceActivity.class).putExtra("device_order_id", "9999");
		Robolectric.buildActivity(FindDeviceActivity.class, intent).setup();
		waitUntil(() -> "未获取到物流信息".equals(ShadowToast.getTextOfLatestToast()));
	}
}
