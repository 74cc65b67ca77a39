/*
 * Lets a UI check a Command before a process is started.
 */
package com.galnevel.android.communication;

import com.galnevel.android.command.Command;

public interface IUIHelper {

	/**
	 * 界面判断调用方法是否可以正常运行。
	 */
	public void canStartProcess(Command command);
}
