/*
 * 提示音：按编号播放系统提示音（项目中没有声音文件）。
 * 300 开始认证，301 认证成功，302 失败请重试，308 照片认证失败。
 */
package com.galnevel.android.validation.utils;

import android.media.AudioManager;
import android.media.ToneGenerator;

public class SoundUtils {

	private static ToneGenerator toneGenerator;

	public static void play(int soundId) {
		if (toneGenerator == null) {
			toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
		}
		int tone;
		switch (soundId) {
		case 301:
			tone = ToneGenerator.TONE_PROP_ACK;
			break;
		case 302:
		case 308:
			tone = ToneGenerator.TONE_PROP_NACK;
			break;
		default:
			tone = ToneGenerator.TONE_PROP_BEEP;
			break;
		}
		toneGenerator.startTone(tone);
	}
}
