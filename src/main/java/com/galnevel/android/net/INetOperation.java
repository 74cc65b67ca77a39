/*
 * Two-step network operation: setContext prepares it, netOperation runs it.
 */
package com.galnevel.android.net;

import com.galnevel.android.command.Command;

public interface INetOperation {
    boolean setContext(Command command);
    boolean netOperation(Command command);
}
