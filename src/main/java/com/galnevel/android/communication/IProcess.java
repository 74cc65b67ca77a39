/*
 * Contract for a Command-driven process that can be started, checked, stopped and given a UI
 * callback.
 */
package com.galnevel.android.communication;

import com.galnevel.android.command.Command;

public interface IProcess {
	
	public boolean startProcess(Command command);
	public boolean isRunning();
	public void stopProcess(boolean isForce);
	public void setIProcessUpdateUI(IProcessUpdateUI iProcessUpdateUI);

}
