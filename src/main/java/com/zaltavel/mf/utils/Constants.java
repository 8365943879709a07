/*
 * Holds one shared yyyy-MM-dd formatter with the Chinese locale, which AppUtils uses to format
 * dates.
 */
package com.zaltavel.mf.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 常量
 */
public class Constants {
	private Constants() {
	}

	/** 年-月-日 */
	public static final SimpleDateFormat dateYYYYMMDD = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
}
