/*
 * Prompt sounds: plays a system tone by number (the project has no sound files).
 * 300 certification starts, 301 certification succeeded, 302 failed, please retry, 308 photo certification failed.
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
