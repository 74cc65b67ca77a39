/*
 * Card reader operations that take a Command and each return a boolean.
 */
package com.galnevel.android.SIDCardReader;

import com.galnevel.android.command.Command;

public interface ISIDCardReader {
	boolean sidcrOperation(Command cmd);
	boolean setContext(Command cmd);
}
