/*
 * Like the process UI callback, but for state changes: one dialog update and one view update.
 */
package com.galnevel.android.communication;

import com.galnevel.android.command.Command;

/**
 * 关注状态的UI通过此接口接收状态更新
 *
 */
public interface IStateUpdateUI {

	public void updateStateDialog(Command command);
	public void updateStateUI(Command command);
}
