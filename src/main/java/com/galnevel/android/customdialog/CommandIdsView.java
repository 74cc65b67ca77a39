/*
 * String keys and values that callers and the dialog classes share for entries in a Command, plus
 * int codes that are written back as values. Callers fill keys such as TITLE_KEY and
 * TEXTVIEW_TEXT_KEY before showDialog; the dialogs later write click codes under DIALOG_CLICK_KEY,
 * input under the result keys, and error codes under "ResultCode".
 */
package com.galnevel.android.customdialog;

public class CommandIdsView {

	public static final String ID_KEY = "ID";
	
	public static final String DIALOG_ID_KEY = "DialogID";
	
	/**
	 * updateDialog compares this value with VISIBILITY_GONE or VISIBILITY_VISIBLE; any other
	 * non-empty value leaves the tagged view unchanged.
	 */
	public static final String DIALOG_VISIBILITY_KEY = "DialogVisibility";
	
	public static final String VISIBILITY_GONE = "Gone";
	
	public static final String VISIBILITY_VISIBLE = "Visible";
	
	public static final String UI_VISIBILITY_KEY = "UIVisibility";
	
	//dialog action type
	public static final String DIALOG_TYPE_KEY = "DialogType";
	public static final String DIALOG_TYPE_CREATE_VALUE = "CreateDialog";
	public static final String DIALOG_TYPE_UPDATE_VALUE = "UpdateDialog";
	public static final String DIALOG_TYPE_DISMISS_VALUE = "DissmissDialog";
	
	//public Lisview data
	public static final String LISTVIEW_DATA_KEY = "Listviewdata";
	
	//public Dialog ActivityKey
	public static final String DIALOG_ACTIVITY_KEY = "Command_dialog_activity";
	
	/**
	 * Holds the IDialogResult callback; every button dialog stops with INTERFACE_NULL_CODE when it
	 * is absent.
	 */
	public static final String DIALOG_INTERFACE = "DialogInterface";
	
	//public Dialog image
	public static final String DIALOG_IMAGE_KEY = "DialogImage";
	
	//public Dialog text
	public static final String DIALOG_TEXT_KEY = "DialogText";
	
	//public dialog List View data
	public static final String DIALOG_LISTVIEW_DATA_KEY = "DialogListViewData";
	
	//public Dialog tag
	public static final String DIALOG_TAG_KEY = "DialogTag";
	
	//public Dialog result
	public static final String DIALOG_RESULT_KEY = "DialogResult";
	
	/**
	 * In the two-field dialog this holds the second EditText's text, and DIALOG_RESULT_KEY holds
	 * the first.
	 */
	public static final String DIALOG_RESULT_OTHER_KEY = "DialogResultOther";
	
	//public show Dialog title image key
	public static final String ICON_KEY = "Icon";
	
	//public show Dialog title text key
	public static final String TITLE_KEY = "Title";
	
	//public show dialog button key
	public static final String POSITIVE_BUTTON_TEXT_KEY = "PositiveButtonText";
	/**
	 * Button labels go through getStringData, so each may be literal text or the name of a string
	 * resource.
	 */
	public static final String NEGATIVE_BUTTON_TEXT_KEY = "NegativeButtonText";
	/**
	 * In the list dialog, an empty or missing text here hides the third button.
	 */
	public static final String OTHER_BUTTON_TEXT_KEY = "OtherButtonText";
	
	/**
	 * Hint for the first EditText; EDITTEXT2_HINT_KEY is the hint for the second field in the
	 * two-field dialog.
	 */
	public static final String EDITTEXT_HINT_KEY = "EditTextHint";
	public static final String EDITTEXT2_HINT_KEY = "EditTextHint2";
	
	//public show dialog error code
	public static final int DIALOG_SUCCESS = 30000;
	/**
	 * Stored under "ResultCode" when the Command has no Activity under "Context"; showDialog then
	 * returns false.
	 */
	public static final int ACTIVITY_NULL_code = 30001;
	/**
	 * Stored under "ResultCode" when a button dialog finds no IDialogResult under
	 * DIALOG_INTERFACE.
	 */
	public static final int INTERFACE_NULL_CODE= 30002;
	/**
	 * A null Command makes showDialog return false without storing any code, since there is no
	 * Command to store it in.
	 */
	public static final int COMMAND_NULL_CODE = 30003;
	
	//show imageView dialog key
	public final static String PHOTO_DATA_KEY = "PhotoData";
	
	//public show dialog text key
	public static final String TEXTVIEW_TEXT_KEY = "TextViewText";
	public static final String TEXTVIEW_TEXT_OTHER_KEY = "TextViewTextOther";
	/**
	 * Initial EditText contents; after they are set, the cursor is moved to their end.
	 */
	public static final String EDITTEXT_TEXT_KEY = "EditTextText";
	public static final String EDITTEXT_TEXT_OTHER_KEY = "EditTextOtherText";
	
	//public dialog ClickTYpe
	public static final String DIALOG_CLICK_KEY = "DialogClickKey";
	/**
	 * These codes are written under DIALOG_CLICK_KEY just before IDialogResult.onDialogResult
	 * receives the Command.
	 */
	public static final int POSITIVE_BUTTON_CLICK = 30010;
	public static final int NEGATIVE_BUTTON_CLICK = 30011;
	/**
	 * Among the shown dialogs, only the list dialog's third button sets this code.
	 */
	public static final int OTHER_BUTTON_CLICK = 30012;
	
	//public UI style Type key
	public static final String UI_CLASS_KEY = "UIClass";
	public static final String UI_TYPE_KEY = "UIType";
	public static final String UI_TYPE_TOAST_KEY = "Toast";
	public static final String UI_TYPE_UIVIEW_KEY = "UIView";
	public static final String UI_TYPE_SURFACEVIEW_KEY = "SurfaceView";
	public static final String UI_TYPE_INSTALL_KEY = "InstallAPK";
	public static final String UI_TYPE_START_ACTIVITY_KEY = "StartActivity";
	public static final String UI_TYPE_FINISH_ACTIVITY_KEY = "FinishActivity";
	
	//public UI style key
	public static final String UI_TEXTCOLOR_KEY = "UITextColor";
	
	public static final String UI_TEXT_KEY = "UIText";
	
	public static final String UI_IMAGE_KEY = "UIImage";
	
	public static final String UI_TAG_KEY = "UITag";
	
	public static final String UI_DRAWABLE_KEY = "UIDrawable";
	
	public static final String UI_FINGER_DRAWABLE_KEY = "UIFingerDrawable";
	
	public static final String FORMAT_DATA_KEY = "FormatDataKey";
	
	
	
}
