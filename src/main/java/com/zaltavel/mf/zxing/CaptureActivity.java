/*
 * Decodes QR codes from camera preview frames handed to onPreviewFrame. Each frame's luminance
 * plane is binarised and passed to one reused reader, and frames with no readable code are simply
 * dropped. The first success beeps, opens the result screen with the text under "code", and
 * finishes this screen; a flag then turns every later frame into a no-op.
 */
package com.zaltavel.mf.zxing;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zaltavel.mf.R;
import com.zaltavel.mf.utils.LogUtil;

/**
 * 扫一扫：相机预览加取景框，识别出二维码后响一声，把内容以 "code" 交给 QcResultActivity。
 *
 * 相机是外部设备，这里用一个替身：预览帧不从 android.hardware.Camera 来，而是由外部（测试）
 * 调用 onPreviewFrame 送入，格式与 Camera 预览回调的 NV21 数据相同（前 width*height 字节是亮度）。
 * 在真机上，Camera.PreviewCallback 拿到每一帧后调用同一个方法即可。
 */
public class CaptureActivity extends Activity {

	private final QRCodeReader mReader = new QRCodeReader();
	/** 已识别出结果，之后的帧不再处理 */
	private boolean mHandled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 布局：相机预览 preview_view 上叠取景框 viewfinder_view（替身下预览没有画面）
		setContentView(R.layout.barcodescan);
	}

	/**
	 * 相机替身的入口：处理一帧预览数据。
	 * 识别不出二维码时等待下一帧；识别出时响铃并打开结果页，然后关闭本页。
	 * @param data NV21 预览数据（至少 width*height 字节亮度）
	 * @param width 帧宽
	 * @param height 帧高
	 */
	public void onPreviewFrame(byte[] data, int width, int height) {
		if (mHandled || isFinishing()) {
			return;
		}
		// Only the first width*height bytes are read, as the NV21 luminance plane; the crop covers
		// the whole frame, and the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		Result result;
		try {
			result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧没有可识别的二维码
			return;
		} finally {
			// The reader is reset after every attempt, whether or not it succeeds, so nothing from
			// one frame carries into the next.
			mReader.reset();
		}
		// Set before the next screen starts, so frames that arrive while this screen is finishing
		// are ignored.
		mHandled = true;
		LogUtil.i(this, "扫描结果 " + result.getText());
		playBeep();
		Intent intent = new Intent(this, QcResultActivity.class);
		intent.putExtra("code", result.getText());
		startActivity(intent);
		finish();
	}

	/**
	 * 识别成功的提示音
	 */
	private void playBeep() {
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		// MediaPlayer.create returns null when the sound cannot be prepared; the scan then carries
		// on without a beep.
		if (player == null) {
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
	}
}
