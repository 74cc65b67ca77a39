/*
 * Declares a Service that offers no binding, since onBind returns null.
 */
package com.galnevel.msfwpt.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UnKillServce extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
