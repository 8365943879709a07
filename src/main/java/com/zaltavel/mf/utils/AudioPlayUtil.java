/*
 * Process-wide singleton that plays one local audio file at a time. play stops and releases the
 * current player, then creates a new one and tracks it in mPlayer. The tracked player is released
 * and cleared when it completes or fails.
 */
package com.zaltavel.mf.utils;

import android.media.MediaPlayer;

/**
 * 播放本地录音（常用语的 mp3）。同一时间只放一段：开始新的一段时停掉正在放的
 */
public class AudioPlayUtil {

	private static AudioPlayUtil sInstance = null;

	private MediaPlayer mPlayer = null;

	private AudioPlayUtil() {
	}

	public static synchronized AudioPlayUtil getInstance() {
		if (sInstance == null) {
			sInstance = new AudioPlayUtil();
		}
		return sInstance;
	}

	/**
	 * 播放一个音频文件，放完释放播放器
	 * @param path 文件的绝对路径
	 */
	public synchronized void play(String path) {
		// Must run before mPlayer is replaced, or the old player would keep playing unreleased.
		stop();
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		try {
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					release(player);
				}
			});
			player.prepare();
			player.start();
		} catch (Exception e) {
			LogUtil.i(this, "播放失败 " + path + " " + e);
			release(player);
		}
	}

	/** 停止并释放正在放的 */
	private void stop() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			release(mPlayer);
		}
	}

	private synchronized void release(MediaPlayer player) {
		player.release();
		// Clears the field only if it still points at this player, so releasing an older player
		// never drops a newer one.
		if (mPlayer == player) {
			mPlayer = null;
		}
	}
}
