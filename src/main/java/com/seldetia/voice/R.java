package com.seldetia.voice;

public final class R {
	public static final class attr {
	}

	public static final class color {
		public static final int backgroundcolor = 0x7f050001;

		public static final int recorder_color_selector = 0x7f050002;

		public static final int transp = 0x7f050000;
	}

	public static final class drawable {
		public static final int btn_f = 0x7f02001a;

		public static final int btn_n = 0x7f02001b;

		public static final int btn_selector = 0x7f02001c;

		public static final int android_ad_back = 0x7f020000;

		public static final int android_ad_bg = 0x7f020001;

		public static final int android_ad_blue_bt_selector = 0x7f020002;

		public static final int android_ad_bt = 0x7f020003;

		public static final int android_ad_button = 0x7f020004;

		public static final int android_ad_button2 = 0x7f020005;

		public static final int android_ad_button2_n = 0x7f020006;

		public static final int android_ad_button2_p = 0x7f020007;

		public static final int android_ad_button_n = 0x7f020008;

		public static final int android_ad_button_p = 0x7f020009;

		public static final int android_ad_divider = 0x7f02000a;

		public static final int android_ad_free = 0x7f02000b;

		public static final int android_ad_head_bg = 0x7f02000c;

		public static final int android_ad_hide = 0x7f02000d;

		public static final int android_ad_loading = 0x7f02000e;

		public static final int android_ad_progress = 0x7f02000f;

		public static final int android_ad_progress_bg = 0x7f020010;

		public static final int android_ad_progressbitmap = 0x7f020011;

		public static final int android_ad_progressdrawable = 0x7f020012;

		public static final int android_ad_push0 = 0x7f020013;

		public static final int android_ad_push1 = 0x7f020014;

		public static final int android_ad_push2 = 0x7f020015;

		public static final int android_ad_push3 = 0x7f020016;

		public static final int android_ad_scroll_bg = 0x7f020017;

		public static final int bottom_bg = 0x7f020018;

		public static final int btn_appoffer_selector = 0x7f020019;

		public static final int dlg_bg = 0x7f02001d;

		public static final int error = 0x7f02001e;

		public static final int head_bg = 0x7f02001f;

		public static final int ic_launcher = 0x7f020020;

		public static final int item_0 = 0x7f020021;

		public static final int item_1 = 0x7f020022;

		public static final int item_2 = 0x7f020023;

		public static final int item_3 = 0x7f020024;

		public static final int line = 0x7f020025;

		public static final int old_umeng_analyse_write_feedback_normal = 0x7f020026;

		public static final int old_umeng_analyse_write_feedback_pressed = 0x7f020027;

		public static final int record_c = 0x7f020028;

		public static final int record_n = 0x7f020029;

		public static final int recorder_selector = 0x7f02002a;

		public static final int select_all_c = 0x7f02002b;

		public static final int select_all_n = 0x7f02002c;

		public static final int select_all_selector = 0x7f02002d;

		public static final int select_c = 0x7f02002e;

		public static final int select_n = 0x7f02002f;

		public static final int select_selector = 0x7f020030;

		public static final int tip_bg = 0x7f020031;

		public static final int txt_mode_bg = 0x7f020032;

		public static final int txt_mode_right = 0x7f020033;

		public static final int umeng_analyse_blank_selector = 0x7f020034;

		public static final int umeng_analyse_bottom_banner = 0x7f020035;

		public static final int umeng_analyse_dev_bubble = 0x7f020036;

		public static final int umeng_analyse_feedback_bar_bg = 0x7f020037;

		public static final int umeng_analyse_feedback_list_item = 0x7f020038;

		public static final int umeng_analyse_feedback_list_item_pressed = 0x7f020039;

		public static final int umeng_analyse_feedback_list_item_selector = 0x7f02003a;

		public static final int umeng_analyse_gradient_green = 0x7f02003b;

		public static final int umeng_analyse_gradient_orange = 0x7f02003c;

		public static final int umeng_analyse_gray_frame = 0x7f02003d;

		public static final int umeng_analyse_point_new = 0x7f02003e;

		public static final int umeng_analyse_point_normal = 0x7f02003f;

		public static final int umeng_analyse_see_list_normal = 0x7f020040;

		public static final int umeng_analyse_see_list_pressed = 0x7f020041;

		public static final int umeng_analyse_see_list_selector = 0x7f020042;

		public static final int umeng_analyse_submit_selector = 0x7f020043;

		public static final int umeng_analyse_top_banner = 0x7f020044;

		public static final int umeng_analyse_user_bubble = 0x7f020045;

		public static final int umeng_analyse_write_feedback_normal = 0x7f020046;

		public static final int umeng_analyse_write_feedback_pressed = 0x7f020047;

		public static final int umeng_analyse_write_feedback_selector = 0x7f020048;

		public static final int window_bg = 0x7f020049;
	}

	public static final class id {
		public static final int adLayout = 0x7f07002a;

		public static final int android_ad_btnClose = 0x7f07000e;

		public static final int android_ad_btnDownload = 0x7f07001b;

		public static final int android_ad_btnDownload1 = 0x7f070014;

		public static final int android_ad_btnMore = 0x7f07000f;

		public static final int android_ad_downloadLayout = 0x7f070010;

		public static final int android_ad_imgIcon = 0x7f070011;

		public static final int android_ad_leftImage = 0x7f070018;

		public static final int android_ad_moveRecommend = 0x7f07001a;

		public static final int android_ad_rightImage = 0x7f070019;

		public static final int android_ad_scrollContentLayout = 0x7f070016;

		public static final int android_ad_txtDetail = 0x7f070017;

		public static final int android_ad_txtMemo = 0x7f070015;

		public static final int android_ad_txtName = 0x7f070012;

		public static final int android_ad_txtSize = 0x7f070013;

		public static final int bottomLayout = 0x7f070027;

		public static final int btnBack = 0x7f07000d;

		public static final int btnOperation = 0x7f070008;

		public static final int btnRecorder = 0x7f07002b;

		public static final int btnSign = 0x7f07001c;

		public static final int content = 0x7f07001d;

		public static final int contentPanel = 0x7f07001e;

		public static final int delete = 0x7f070028;

		public static final int downloadLayout = 0x7f070007;

		public static final int editText = 0x7f070025;

		public static final int emptyImage = 0x7f070040;

		public static final int emptyLayout = 0x7f07003f;

		public static final int emptyText = 0x7f070041;

		public static final int errorButtons = 0x7f070044;

		public static final int errorImage = 0x7f070043;

		public static final int errorLayout = 0x7f070042;

		public static final int footer = 0x7f070021;

		public static final int headLayout = 0x7f070001;

		public static final int icon = 0x7f070005;

		public static final int left = 0x7f070002;

		public static final int listview_item_loading_result = 0x7f07003b;

		public static final int loading = 0x7f07003c;

		public static final int loadingLayout = 0x7f07003d;

		public static final int loadingText = 0x7f07003e;

		public static final int localList = 0x7f070026;

		public static final int message = 0x7f070020;

		public static final int name = 0x7f070035;

		public static final int negativeText = 0x7f070024;

		public static final int neutralText = 0x7f070023;

		public static final int play = 0x7f070032;

		public static final int positiveText = 0x7f070022;

		public static final int progressBar = 0x7f07003a;

		public static final int progressBar2 = 0x7f070009;

		public static final int recordTime = 0x7f07002c;

		public static final int refresh = 0x7f070045;

		public static final int right = 0x7f070004;

		public static final int rightLayout = 0x7f070006;

		public static final int rootLayout = 0x7f070000;

		public static final int save = 0x7f070033;

		public static final int scrollView = 0x7f07001f;

		public static final int seekBar1 = 0x7f07002e;

		public static final int seekBar2 = 0x7f07002f;

		public static final int seekBar3 = 0x7f070030;

		public static final int seekBar4 = 0x7f070031;

		public static final int select = 0x7f070038;

		public static final int selectAll = 0x7f070029;

		public static final int set = 0x7f070037;

		public static final int share = 0x7f070034;

		public static final int text = 0x7f070039;

		public static final int textView1 = 0x7f07000a;

		public static final int textView2 = 0x7f07000c;

		public static final int textView3 = 0x7f07000b;

		public static final int tip = 0x7f070036;

		public static final int title = 0x7f070003;

		public static final int txtMode = 0x7f07002d;
	}

	public static final class layout {
		public static final int activity_basehead = 0x7f030000;

		public static final int android_ad_appoffer_item = 0x7f030001;

		public static final int android_ad_appoffer_layout = 0x7f030002;

		public static final int android_ad_push_layout = 0x7f030003;

		public static final int android_ad_push_recommend_item = 0x7f030004;

		public static final int android_ad_recommend_item = 0x7f030005;

		public static final int android_ad_sign_item = 0x7f030006;

		public static final int customdialog = 0x7f030007;

		public static final int dlg_save_mp3 = 0x7f030008;

		public static final int frame_local = 0x7f030009;

		public static final int frame_recorder = 0x7f03000a;

		public static final int item_localfile = 0x7f03000b;

		public static final int item_set = 0x7f03000c;

		public static final int list_view_footer_loading_bar = 0x7f03000d;

		public static final int listview_loading = 0x7f03000e;
	}

	public static final class string {
		public static final int app_name = 0x7f040000;

		public static final int name = 0x7f040001;
	}

	public static final class style {
		public static final int Dialog = 0x7f060000;

		public static final int activityTheme = 0x7f060001;

		public static final int head_button_text_style = 0x7f060003;

		public static final int head_title_text_style = 0x7f060002;
	}
}
