/*
 * Shows the list of common phrases from a JSON file kept in a folder on external storage. On first
 * run, when that file is missing, the bundled assets folder is copied there recursively. The file
 * is then read as UTF-8 text, mapped to CommonTranslate and handed to CommonTranslateAdapter. A
 * missing SD card or any read or parse failure ends in a toast and leaves the list empty.
 */
package com.zaltavel.mf.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;

import com.zaltavel.mf.R;
import com.zaltavel.mf.adapter.CommonTranslateAdapter;
import com.zaltavel.mf.domain.CommonTranslate;
import com.zaltavel.mf.utils.AbstractActivity;
import com.zaltavel.mf.utils.AppUtils;
import com.zaltavel.mf.utils.JSONUtils;
import com.zaltavel.mf.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 常用语翻译：列出外部存储常用语目录里的常用语，点中文显示译文，点播放按钮放它的录音
 * （录音在同一目录的 files/ 下，见 CommonTranslateAdapter）。目录里还没有常用语时，先把应用
 * 自带的（assets 的 common_translate/）复制过去
 */
public class TranslateActivity extends AbstractActivity {
	/** 常用语目录 */
	public static final String COMMON_TRANSLATE_DIR = "/miaoyou/translate/common_translate/";
	/** 常用语列表文件 */
	public static final String COMMON_TRANSLATE_FILE = "common_translate.json";
	/** 应用自带的常用语和录音在 assets 里的目录 */
	private static final String COMMON_TRANSLATE_ASSETS = "common_translate";

	private Context mContext;
	/** 常用语列表 */
	private ListView mLvCommonTranslate = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translate);
		mContext = this;
		// findViewById must run before initDatas, which sets the adapter on mLvCommonTranslate.
		findViewById();
		initDatas();
		setTitleAndRightBtn(R.string.translate, R.drawable.selector_icon_return, 0, 0);
	}

	@Override
	protected void findViewById() {
		mLvCommonTranslate = (ListView) findViewById(R.id.lv_common_translate);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initDatas() {
		if (!AppUtils.isExistSDCard()) {
			AppUtils.showShortToast(mContext, R.string.sd_card_not_exist);
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory() + COMMON_TRANSLATE_DIR + COMMON_TRANSLATE_FILE);
		try {
			// The copy runs only when the list file is missing; an existing file is never
			// replaced.
			if (!file.exists()) {
				// The assets folder's contents go into the file's parent, the phrase directory, so
				// asset names map one-to-one to files there.
				copyAssets(COMMON_TRANSLATE_ASSETS, file.getParentFile());
			}
			CommonTranslate translate = JSONUtils.fromJson(readText(file), CommonTranslate.class);
			mLvCommonTranslate.setAdapter(new CommonTranslateAdapter(mContext, translate.getResult().getContent()));
		} catch (Exception e) {
			LogUtil.i(this, "读取常用语失败 " + e);
			AppUtils.showShortToast(mContext, R.string.sd_card_not_exist_or_error);
		}
	}

	@Override
	protected void rightBtnAction() {

	}

	/** 复制 assets 里的文件或目录（连同子目录）到 to */
	private void copyAssets(String path, File to) throws Exception {
		// AssetManager.list returns an empty array for a plain file, which is how files are told
		// apart from folders here.
		String[] names = getAssets().list(path);
		if (names.length == 0) {
			// Creates any missing directories for this file before it is opened.
			to.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(to);
			try {
				copy(getAssets().open(path), out);
			} finally {
				out.close();
			}
			return;
		}
		// Each child is copied under the same name, recursing into sub-folders such as the
		// recordings.
		for (String name : names) {
			copyAssets(path + "/" + name, new File(to, name));
		}
	}

	private static String readText(File file) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(new FileInputStream(file), out);
		return out.toString("UTF-8");
	}

	/** 读完 in 写到 out，并关掉 in */
	private static void copy(InputStream in, OutputStream out) throws Exception {
		try {
			byte[] buffer = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Only in is closed here; the caller owns out, for example copyAssets closes its
			// FileOutputStream itself.
			in.close();
		}
	}
}
