/*
 * Holds the message key and the result codes that CustomToast reads from and writes into a
 * command.
 */
package com.galnevel.android.toast;

public class CommandIdsToast {
    public static final String TOAST_MESSAGE_KEY = "messageKey";
    //Error code
    public static final int ACTIVITY_NULL_code=30031;
    public static final int COMMAND_NULL_CODE=30032;
}
