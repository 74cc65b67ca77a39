/*
 * Adds a completion callback, also given the Command, to the process UI callback.
 */
package com.galnevel.android.communication;

import com.galnevel.android.command.Command;

/**
 * 更新UI的界面，带结束回调
 *
 */
public interface IProcessUpdateUIWithFinish extends IProcessUpdateUI{

	public void progressFinish(Command command);
}
