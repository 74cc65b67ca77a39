/*
 * Card-reader contract: load the XML mapping, then run operations driven by a Command.
 */
package com.galnevel.android.CIDCardReader;

import com.galnevel.android.command.Command;

public interface ICIDCardReader {

	public abstract boolean setContext(Command command);

	public abstract boolean cidcrOperation(Command command);

}
