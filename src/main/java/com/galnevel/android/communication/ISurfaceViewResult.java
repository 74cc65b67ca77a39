/*
 * Callback that delivers a Command carrying a surface view's result.
 */
package com.galnevel.android.communication;

import com.galnevel.android.command.Command;

public interface ISurfaceViewResult {
	
	public void onSurfaceViewResult(Command command);

}
