/*
 * One callback with no arguments and no result, for restoring a dialog.
 */
package com.galnevel.android.FingerprintScanner;

public interface IDialogShow {
    void restoreShowDialog();
}
