/*
 * String ids shared by the update states, used as keys for looking up their commands, state ids
 * and dialog and UI entries.
 */
package com.galnevel.android.state.apkupdate;

public class ApkUpdateConstant{
    
    /**
     * Read through parseCommand.getData in DownLoadUpdateState to get the command handed to
     * updateStateUI.
     */
    public static final String UI_ID_01="UI01";

    public static final String STATEID_CHECKUPDATESTATE="CheckUpdateState";
    
    public static final String STATEID_FAILDOWNLOADDIALOGSTATE="FailLDownLoadDialogState";
    
    public static final String STATEID_DOWNLOADUPDATE="DownLoadUpdateState";
    
    public static final String DIALOG_ID_01="Dialog01";
    
    public static final String STAGE_ID_CHECKUPDATE="checkUpdate/";
    
    public static final String STAGE_ID_DOWNLOADUPDATE="downLoadUpdate/";
    
    public static final String STATE_ID_STARTDIALOGSTATE="StartDialogState";
    
}
