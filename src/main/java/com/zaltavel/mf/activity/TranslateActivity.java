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
import java.io.InputStream;

/**
 * 常用语翻译：列出外部存储常用语目录里的常用语，点中文显示译文，点播放按钮放它的录音
 * （录音在同一目录的 files/ 下，见 CommonTranslateAdapter）
 */
public class TranslateActivity extends AbstractActivity {
	/** 常用语目录 */
	public static final String COMMON_TRANSLATE_DIR = "/miaoyou/translate/common_translate/";
	/** 常用语列表文件 */
	public static final String COMMON_TRANSLATE_FILE = "common_translate.json";

	private Context mContext;
	/** 常用语列表 */
	private ListView mLvCommonTranslate = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_translate);
		mContext = this;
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

	private static String readText(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
