/*
 * Holds stage identifier prefixes, each ending in a slash, for the update check, update download,
 * exit and result processes.
 */
package com.galnevel.android.process;

public class ProcessConstant {
    
    public static final String STAGE_ID_CHECKUPDATE = "CheckUpdateProcess/";
    public static final String STAGE_ID_DOWNLOADUPDATE = "DownLoadUpdateProcess/";
    public static final String STAGE_ID_EXITPROCESS = "ExitProcess/";
    public static final String STAGE_ID_RESULTPROCESS = "ResultProcess/";
}
