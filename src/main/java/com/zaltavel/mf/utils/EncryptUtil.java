/*
 * AES encryption shared with the server. encrypt turns UTF-8 text into Base64 ciphertext, and
 * decrypt reverses it. qrCodeDecrypt builds on decrypt to split a scanned code into fields.
 */
package com.zaltavel.mf.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务器约定的加密：AES/ECB/PKCS5Padding，密文用 Base64 表示
 */
public class EncryptUtil {
	/**
	 * Taking 16 characters gives the 16-byte key that AES-128 needs, provided those characters are
	 * single-byte in UTF-8.
	 */
	private static final byte[] KEY = "Gwifi@2015#Pocket".substring(0, 16).getBytes(StandardCharsets.UTF_8);

	private EncryptUtil() {
	}

	public static String encrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			// Checked cipher errors become unchecked, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			// trim drops surrounding spaces or line breaks, e.g. from a scanned code, before
			// Base64 decoding.
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Bad Base64, a wrong length or bad padding all surface as IllegalArgumentException,
			// which qrCodeDecrypt catches to return null.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * 解密设备二维码：与 postEncrypt 同一密钥，明文为英文逗号分隔的三段
	 * "设备IMEI,WiFi名称,WiFi密码"（[1] 名称，[2] 密码；密码可含逗号）。
	 * 不是本应用的二维码时返回 null。
	 */
	public static String[] qrCodeDecrypt(String code) {
		if (code == null) {
			return null;
		}
		try {
			// Limit 3 keeps any commas after the second in the last field, e.g. "a,b,c,d" gives
			// [a, b, "c,d"]. Fewer commas give a shorter array, so callers must check its length.
			return decrypt(code).split(",", 3);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
