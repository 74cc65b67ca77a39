/*
 * Holds the strings the query-result states share: state names passed to getStateCommand, stage
 * IDs passed to ErrorMessage as StageID, and error codes logged under the ResultCode tag. Each
 * stage ID is the QR/ prefix plus a short abbreviation of the state. Each error code appends a
 * digit to its stage ID, so a logged code names both the state and the step that failed.
 */
package com.galnevel.android.state.queryresult;

/**
 * 这个类包含了查询结果所有的常量
 */
public class QueryResultConstants {

	/**
	 * Prefix joined to every stage ID, so changing it changes every stage ID and error code in
	 * this class together.
	 */
	private static final String STAGEID_QUERYRESULT = "QR/";     //最前面加项目代码

	/**
	 * STATEID_ values are the names the states pass to getStateCommand to load their state
	 * command.
	 */
	public static final String STATEID_NEWOPENCONNECTIONSTATE = "NewOpenConnectionState";					//状态机状态名;
	public static final String STATEID_OPENCONNECTIONSTATE = "OpenConnectionState";
	public static final String STATEID_OPENCONNECTIONSTATE1 = "OpenConn";							//状态机状态名缩写
	/**
	 * Example: QR/ plus OpenConn gives QR/OpenConn, so ERROR1 below is QR/OpenConn1.
	 */
	public static final String STAGEID_OPENCONNECTIONSTATE = STAGEID_QUERYRESULT + STATEID_OPENCONNECTIONSTATE1;
	/**
	 * In OpenConnectionState: 1 is a missing state command, 2 no INetOperation created, 3
	 * setContext returned false, 4 no error text found, and 5 no next state.
	 */
	public static final String OPENCONNECTIONSTATE_ERROR1 = STAGEID_OPENCONNECTIONSTATE + "1";			//错误代码编号
	public static final String OPENCONNECTIONSTATE_ERROR2 = STAGEID_OPENCONNECTIONSTATE + "2";
	public static final String OPENCONNECTIONSTATE_ERROR3 = STAGEID_OPENCONNECTIONSTATE + "3";
	public static final String OPENCONNECTIONSTATE_ERROR4 = STAGEID_OPENCONNECTIONSTATE + "4";
	public static final String OPENCONNECTIONSTATE_ERROR5 = STAGEID_OPENCONNECTIONSTATE + "5";
	
	
	public static final String STATEID_NEWQUERYRESULTSTATE = "NewQueryResultState";						//状态机状态名
	public static final String STATEID_QUERYRESULTSTATE = "QueryResultState";
	public static final String STATEID_QUERYRESULTSTATE1 = "QueRes";								//状态机状态名缩写
	/**
	 * QR/QueRes, sent as StageID when QueryResultState asks ErrorMessage for text.
	 */
	public static final String STAGEID_QUERYRESULTSTATE = STAGEID_QUERYRESULT + STATEID_QUERYRESULTSTATE1;
	/**
	 * In QueryResultState: 1 is a missing state command, 2 no stored connection, 3 no error text
	 * found, and 4 no next state.
	 */
	public static final String QUERYRESULTSTATE_ERROR1 = STAGEID_QUERYRESULTSTATE + "1";				//错误代码编号
	public static final String QUERYRESULTSTATE_ERROR2 = STAGEID_QUERYRESULTSTATE + "2";
	public static final String QUERYRESULTSTATE_ERROR3 = STAGEID_QUERYRESULTSTATE + "3";
	public static final String QUERYRESULTSTATE_ERROR4 = STAGEID_QUERYRESULTSTATE + "4";
	
	
	public static final String STATEID_PREERRORDIALOGSTATE= "PreErrorDialogState";						//状态机状态名
	public static final String STATEID_PREERRORDIALOGSTATE1= "PreErrDia";						//状态机状态名缩写
	/**
	 * QR/PreErrDia; its codes are 1 for a missing state command, 2 for an interrupted wait on the
	 * dialog lock, and 3 for no next state.
	 */
	public static final String STAGEID_PREERRORDIALOGSTATE = STAGEID_QUERYRESULT + STATEID_PREERRORDIALOGSTATE1;
	public static final String PREERRORDIALOGSTATE_ERROR1 = STAGEID_PREERRORDIALOGSTATE + "1";			//错误代码编号
	public static final String PREERRORDIALOGSTATE_ERROR2 = STAGEID_PREERRORDIALOGSTATE + "2";	
	public static final String PREERRORDIALOGSTATE_ERROR3 = STAGEID_PREERRORDIALOGSTATE + "3";

	
	public static final String STATEID_QUERYNAMESTATE = "QueryNameState";								//状态机状态名
	public static final String STATEID_QUERYNAMESTATE1 = "QueName";								//状态机状态名缩写
	public static final String STAGEID_QUERYNAMESTATE = STAGEID_QUERYRESULT + STATEID_QUERYNAMESTATE1;
	/**
	 * In QueryNameState: 1 is a missing state command, 2 no stored connection, 3 no error text
	 * found, 4 an interrupted wait, and 5 no next state.
	 */
	public static final String QUERYNAMESTATE_ERROR1= STAGEID_QUERYNAMESTATE + "1";				//错误代码编号
	public static final String QUERYNAMESTATE_ERROR2 = STAGEID_QUERYNAMESTATE + "2";
	public static final String QUERYNAMESTATE_ERROR3 = STAGEID_QUERYNAMESTATE + "3";
	public static final String QUERYNAMESTATE_ERROR4 = STAGEID_QUERYNAMESTATE + "4";	
	public static final String QUERYNAMESTATE_ERROR5 = STAGEID_QUERYNAMESTATE + "5";

	
	public static final String STATEID_GETIDENTITYINFOSTATE = "GetIdentityInfoState";					//状态机状态名
	public static final String STATEID_GETIDENTITYINFOSTATE1 = "GetIdenInfo";					//状态机状态名缩写
	/**
	 * QR/GetIdenInfo, giving codes QR/GetIdenInfo1 to QR/GetIdenInfo4.
	 */
	public static final String STAGEID_GETIDENTITYINFOSTATE = STAGEID_QUERYRESULT + STATEID_GETIDENTITYINFOSTATE1;
	public static final String GETIDENTITYINFOSTATE_ERROR1 = STAGEID_GETIDENTITYINFOSTATE + "1";		//错误代码编号	
	public static final String GETIDENTITYINFOSTATE_ERROR2 = STAGEID_GETIDENTITYINFOSTATE + "2";		
	public static final String GETIDENTITYINFOSTATE_ERROR3 = STAGEID_GETIDENTITYINFOSTATE + "3";
	public static final String GETIDENTITYINFOSTATE_ERROR4 = STAGEID_GETIDENTITYINFOSTATE + "4";

	
	public static final String STATEID_REQUESTHEADPORTRAITSTATE = "RequestHeadPortraitState";			//状态机状态名
	public static final String STATEID_REQUESTHEADPORTRAITSTATE1 = "HeadPor";			//状态机状态名缩写
	public static final String STAGEID_REQUESTHEADPORTRAITSTATE = STAGEID_QUERYRESULT + STATEID_REQUESTHEADPORTRAITSTATE1;
	/**
	 * In RequestHeadPortraitState: 1 is a missing state command, 2 no stored connection, and 3 no
	 * next state; a failed portrait request has no code of its own.
	 */
	public static final String REQUESTHEADPORTRAITSTATE_ERROR1 = STAGEID_REQUESTHEADPORTRAITSTATE + "1";	
	public static final String REQUESTHEADPORTRAITSTATE_ERROR2 = STAGEID_REQUESTHEADPORTRAITSTATE + "2";	
	public static final String REQUESTHEADPORTRAITSTATE_ERROR3 = STAGEID_REQUESTHEADPORTRAITSTATE + "3";
	
	public static final String STATEID_CLOSEDIALOG = "CloseDialogState";						//状态机状态名
	/**
	 * This stage ID is QR/VerDia, the same string as STAGEID_BETAVERSIONDIALOGSTATE below. So
	 * codes with the same digit in the two groups are equal, for example both ERROR1 values are
	 * QR/VerDia1.
	 */
	public static final String STAGEID_CLOSEDIALOGSTATE = STAGEID_QUERYRESULT + "VerDia";
	public static final String STAGEID_CLOSEDIALOGSTATE_ERROR1 = STAGEID_CLOSEDIALOGSTATE + "1";		//错误代码编号
	public static final String STAGEID_CLOSEDIALOGSTATE_ERROR2 = STAGEID_CLOSEDIALOGSTATE + "2";
	public static final String STAGEID_CLOSEDIALOGSTATE_ERROR3 = STAGEID_CLOSEDIALOGSTATE + "3";
	public static final String BETAVERSIONDIALOGSTATE_ERROR1 = STAGEID_CLOSEDIALOGSTATE + "1";		//错误代码编号
	public static final String BETAVERSIONDIALOGSTATE_ERROR2 = STAGEID_CLOSEDIALOGSTATE + "2";
	public static final String BETAVERSIONDIALOGSTATE_ERROR3 = STAGEID_CLOSEDIALOGSTATE + "3";
	
	public static final String STATEID_VERIFYIDENTITYSTATE = "VerifyIdentityState";						//状态机状态名
	public static final String STATEID_VERIFYIDENTITYSTATE1 = "VeriIden";						//状态机状态名缩写
	/**
	 * QR/VeriIden, giving codes QR/VeriIden1 to QR/VeriIden4.
	 */
	public static final String STAGEID_VERIFYIDENTITYSTATE = STAGEID_QUERYRESULT + STATEID_VERIFYIDENTITYSTATE1;
	public static final String VERIFYIDENTITYSTATE_ERROR1 = STAGEID_VERIFYIDENTITYSTATE + "1";
	public static final String VERIFYIDENTITYSTATE_ERROR2 = STAGEID_VERIFYIDENTITYSTATE + "2";
	public static final String VERIFYIDENTITYSTATE_ERROR3 = STAGEID_VERIFYIDENTITYSTATE + "3";
	public static final String VERIFYIDENTITYSTATE_ERROR4 = STAGEID_VERIFYIDENTITYSTATE + "4";
	
	public static final String STATEID_BETAVERSIONDIALOGSTATE = "BetaVersionDialogState";					//状态机状态名
	public static final String STATEID_BETAVERSIONDIALOGSTATE1 = "VerDia";					//状态机状态名缩写
	public static final String STAGEID_BETAVERSIONDIALOGSTATE = STAGEID_QUERYRESULT + STATEID_BETAVERSIONDIALOGSTATE1;
	
	
	public static final String STATEID_CLOSECONNECTIONSTATE = "CloseConnectionState";					//状态机状态名
	public static final String STATEID_CLOSECONNECTIONSTATE1 = "CloConn";					//状态机状态名缩写
	public static final String STAGEID_CLOSECONNECTIONSTATE = STAGEID_QUERYRESULT + STATEID_CLOSECONNECTIONSTATE1;
	/**
	 * The only code for this stage is QR/CloConn1.
	 */
	public static final String CLOSECONNECTIONSTATE_ERROR1 = STAGEID_CLOSECONNECTIONSTATE + "1";		//错误代码编号
											

	public static final String STATEID_STARTDIALOGSTATE = "StartDialogState";					//状态机状态名
	public static final String STATEID_STARTDIALOGSTATE1 = "StaDia";					//状态机状态名缩写
	public static final String STAGEID_STARTDIALOGSTATE = STAGEID_QUERYRESULT + STATEID_STARTDIALOGSTATE1;
	/**
	 * In StartDialogState: 1 is a missing state command, and 2 no next state.
	 */
	public static final String STARTDIALOGSTATE_ERROR1 = STAGEID_STARTDIALOGSTATE + "1";				//错误代码编号
	public static final String STARTDIALOGSTATE_ERROR2 = STAGEID_STARTDIALOGSTATE + "2";
	
	
	public static final String STATEID_STARTACTIVITYSTATE = "StartActivityState";					//状态机状态名
	public static final String STATEID_STARTACTIVITYSTATE1 = "StaAct";					//状态机状态名缩写
	public static final String STAGEID_STARTACTIVITYSTATE = STAGEID_QUERYRESULT + STATEID_STARTACTIVITYSTATE1;
	/**
	 * In StartActivityState: 1 is a missing state command, 2 an interrupted wait, and 3 no next
	 * state.
	 */
	public static final String STARTACTIVITYSTATE_ERROR1 = STAGEID_STARTACTIVITYSTATE + "1";			//错误代码编号
	public static final String STARTACTIVITYSTATE_ERROR2 = STAGEID_STARTACTIVITYSTATE + "2";
	public static final String STARTACTIVITYSTATE_ERROR3 = STAGEID_STARTACTIVITYSTATE + "3";

}
