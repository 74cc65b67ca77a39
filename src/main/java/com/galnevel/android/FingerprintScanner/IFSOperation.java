/*
 * Fingerprint operations that take a Command and each return a boolean.
 */
package com.galnevel.android.FingerprintScanner;

import com.galnevel.android.command.Command;

public interface IFSOperation {
	boolean fsOperation(Command cmd);

	boolean setContext(Command cmd);
}
