package com.example.customdialoglib;

public final class R {
	public static final class color {
		/**
		 * 默认按钮颜色
		 */
		public static final int alert_buttonColor_selected = 0x7f040001;
		/**
		 * 默认按钮颜色，未选择
		 */
		public static final int alert_buttonColor_unselected = 0x7f040002;
		/**
		 * 蓝色
		 */
		public static final int blue = 0x7f040003;
		/**
		 * 白色
		 */
		public static final int white = 0x7f040004;
		/**
		 * 灰色
		 */
		public static final int gray = 0x7f040005;
		/**
		 * 边框灰色
		 */
		public static final int bord_gray = 0x7f040006;
		/**
		 * 文本灰色,蓝色
		 */
		public static final int text_gray = 0x7f040007;
		/**
		 * 黑色
		 */
		public static final int black = 0x7f040008;
		/**
		 * 绿色
		 */
		public static final int bg_green = 0x7f040009;
		/**
		 * 绿色
		 */
		public static final int text_green = 0x7f04000a;
		public static final int bright_foreground_dark = 0x7f040000;
	}

	public static final class drawable {
		public static final int button = 0x7f020003;
		public static final int button_clicked = 0x7f020005;
		public static final int button_normal = 0x7f020006;
		public static final int button_shape_pressed = 0x7f020009;
		public static final int button_shape_unpressed = 0x7f02000a;
		public static final int cancel_button = 0x7f02000b;
		public static final int cancel_button_clicked = 0x7f02000c;
		public static final int cancel_button_normal = 0x7f02000d;
		public static final int icon_dialog = 0x7f020039;
		public static final int list_child_checked = 0x7f020046;
		public static final int list_child_no_checked = 0x7f020047;
		public static final int title_bg = 0x7f020076;
		public static final int toast_bg = 0x7f02007b;
	}

	public static final class id {
		public static final int alert_double_tv = 0x7f090045;
		public static final int alert_double_positive = 0x7f090046;
		public static final int alert_double_negative = 0x7f090047;
		public static final int alert_title_img = 0x7f090043;
		public static final int alert_title_tv = 0x7f090044;
		public static final int alert_edittext_et = 0x7f090051;
		public static final int alert_edittext_tv = 0x7f090050;
		public static final int alert_edittext_lin = 0x7f09004a;
		public static final int alert_list_tv = 0x7f090059;
		public static final int alert_listview_positive = 0x7f090055;
		public static final int alert_double_edittext_et1 = 0x7f09004c;
		public static final int alert_double_edittext_tv1 = 0x7f09004b;
		public static final int alert_double_edittext_et2 = 0x7f09004e;
		public static final int alert_double_edittext_tv2 = 0x7f09004d;
		public static final int alert_linn = 0x7f090049;
		public static final int alert_title_lin = 0x7f090048;
		public static final int alert_listview_other = 0x7f090056;
		public static final int lin_two_button = 0x7f090054;
		public static final int alert_test_pro = 0x7f090066;
		public static final int info_layout = 0x7f09005c;
		public static final int alert_img = 0x7f09005d;
		public static final int alert_test_img = 0x7f090065;
		public static final int alert_tv = 0x7f09005e;
		public static final int alert_single_tv = 0x7f090063;
		public static final int alert_progress_tv = 0x7f090062;
		public static final int alert_pro = 0x7f090061;
		public static final int message = 0x7f0900af;
		public static final int alert_edittext_negative = 0x7f090053;
		public static final int alert_edittext_positive = 0x7f090052;
		public static final int alert_lin5 = 0x7f09005f;
		public static final int alert_lin1 = 0x7f09004f;
		public static final int alert_img_button = 0x7f090060;
		public static final int alert_lin_list = 0x7f090058;
		public static final int alert_single_button = 0x7f090064;
		public static final int alert_list_lintv = 0x7f09005a;
		public static final int list_img = 0x7f0900a5;
		public static final int list_tv = 0x7f0900a3;
		public static final int list_rb = 0x7f0900a4;
		public static final int alert_test_fs = 0x7f090067;
		public static final int alert_listView = 0x7f09005b;
		public static final int alert_listview_negative = 0x7f090057;
		public static final int alert_test_net = 0x7f090068;
		public static final int alert_test_button = 0x7f090069;
	}

	public static final class layout {
		/**
		 * 确定/取消提示
		 */
		public static final int alert_double_button = 0x7f030011;
		/**
		 * 输入/双输入确定/取消提示
		 */
		public static final int alert_double_edittext = 0x7f030012;
		/**
		 * 输入/输入取消提示
		 */
		public static final int alert_edittext = 0x7f030013;
		/**
		 * 消息内容为列表提示
		 */
		public static final int alert_listview = 0x7f030014;
		/**
		 * 消息内容为进度条提示
		 */
		public static final int alert_progress = 0x7f030016;
		/**
		 * 确定提示
		 */
		public static final int alert_single_button = 0x7f030017;
		/**
		 * 输入/确定提示
		 */
		public static final int alert_single_edittext = 0x7f030018;
		/**
		 * 样例
		 */
		public static final int alert_test = 0x7f030019;
		public static final int listview_child = 0x7f030026;
		/**
		 * 吐丝/高点红色
		 */
		public static final int toast = 0x7f03002d;
		/**
		 * 拍照显示
		 */
		public static final int alert_photo = 0x7f030015;
	}

	public static final class string {
		public static final int app_name = 0x7f050000;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f060000;

		/**
		 * Application theme. All customizations that are NOT specific to a particular API-level can go here.
		 */
		public static final int AppTheme = 0x7f060001;

		/**
		 * 画面标题
		 */
		public static final int linear_title = 0x7f060002;

		/**
		 * 画面标题
		 */
		public static final int alertTextView_title = 0x7f060003;

		public static final int alertTextView_content = 0x7f060004;

		/**
		 * 提示对话框按钮样式
		 */
		public static final int alertButton = 0x7f060005;

		/**
		 * 各个画面按钮样式
		 */
		public static final int button = 0x7f060006;
		public static final int cancel_button = 0x7f060007;
		public static final int TextAppearance = 0x7f060008;
	}
}
