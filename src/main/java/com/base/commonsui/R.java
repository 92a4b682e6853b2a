package com.base.commonsui;

// Automatically generated file. DO NOT MODIFY
public final class R {
	public static final class anim {
		// These values are not guaranteed to remain static in future builds.
		// If you wish to find out the value of one of these resources at
		// runtime, you can call Resources.getIdentifier() with the resource
		// name.
		public static int umeng_fb_slide_in_from_left=0x7f040015;
		public static int umeng_fb_slide_in_from_right=0x7f040016;
		public static int umeng_fb_slide_out_from_left=0x7f040017;
		public static int umeng_fb_slide_out_from_right=0x7f040018;
		public static int umeng_xp_fade_in=0x7f040019;
		public static int umeng_xp_fade_out=0x7f04001a;
		public static int umeng_xp_large_gallery_in=0x7f04001b;
		public static int umeng_xp_progressbar=0x7f04001c;
		public static int umeng_xp_push_down_out=0x7f04001d;
		public static int umeng_xp_push_up_in=0x7f04001e;
		public static int umeng_xp_push_up_out=0x7f04001f;
		public static int umeng_xp_slide_in_from_bottom=0x7f040020;
		public static int umeng_xp_slide_in_from_left=0x7f040021;
		public static int umeng_xp_slide_in_from_right=0x7f040022;
		public static int umeng_xp_slide_in_from_top=0x7f040023;
		public static int umeng_xp_slide_out_from_bottom=0x7f040024;
		public static int umeng_xp_slide_out_from_left=0x7f040025;
		public static int umeng_xp_slide_out_from_right=0x7f040026;
		public static int umeng_xp_slide_out_from_top=0x7f040027;
		public static int umeng_xp_zoom_in=0x7f040028;
		public static int umeng_xp_zoom_out=0x7f040029;
	}
	public static final class id {
		// These values are not guaranteed to remain static in future builds.
		// If you wish to find out the value of one of these resources at
		// runtime, you can call Resources.getIdentifier() with the resource
		// name.
		public static int guide_pager=0x7f0d00b8;
		public static int iv_guide_element=0x7f0d00bc;
		public static int area_header_right=0x7f0d00bf;
		public static int area_header_left=0x7f0d00bd;
		public static int area_header_center=0x7f0d00be;
		public static int area_header_bottom=0x7f0d00c0;
		public static int umeng_fb_reply_list=0x7f0d00a2;
		public static int umeng_fb_reply_content_wrapper=0x7f0d00a3;
		public static int umeng_fb_reply_content=0x7f0d00a5;
		public static int umeng_fb_send=0x7f0d00a4;
		public static int umeng_fb_conversation_list_wrapper=0x7f0d00a1;
		public static int umeng_common_notification_controller=0x7f0d0166;
		public static int umeng_common_progress_text=0x7f0d0165;
		public static int umeng_common_rich_notification_continue=0x7f0d0167;
		public static int umeng_common_rich_notification_cancel=0x7f0d0168;
		public static int umeng_common_notification=0x7f0d0169;
		public static int umeng_common_title=0x7f0d016a;
		public static int umeng_common_progress_bar=0x7f0d016b;
		public static int dlCon=0x7f0d0198;
		public static int umeng_fb_contact_header=0x7f0d016c;
		public static int umeng_fb_back=0x7f0d016d;
		public static int umeng_fb_save=0x7f0d016e;
		public static int umeng_fb_contact_info=0x7f0d016f;
		public static int umeng_fb_contact_update_at=0x7f0d0170;
		public static int umeng_fb_conversation_header=0x7f0d0171;
		public static int umeng_fb_conversation_contact_entry=0x7f0d0172;
		public static int umeng_fb_conversation_umeng_logo=0x7f0d0173;
		public static int umeng_fb_list_reply_header=0x7f0d0174;
		public static int umeng_fb_reply_date=0x7f0d0175;
		public static int divider=0x7f0d018c;
		public static int umeng_update_wifi_indicator=0x7f0d0176;
		public static int umeng_update_content=0x7f0d0178;
		public static int umeng_update_id_close=0x7f0d0177;
		public static int umeng_update_id_ok=0x7f0d0179;
		public static int umeng_update_id_cancel=0x7f0d017a;
		public static int umeng_update_id_ignore=0x7f0d017b;
		public static int umeng_xp_ScrollView=0x7f0d0196;
		public static int umeng_xp_appIcon0=0x7f0d017f;
		public static int umeng_xp_dev=0x7f0d0195;
		public static int umeng_xp_appname=0x7f0d0194;
		public static int umeng_xp_dlCon=0x7f0d01a4;
		public static int umeng_xp_recom=0x7f0d01bf;
		public static int umeng_xp_pb=0x7f0d0199;
		public static int umeng_xp_icon_area=0x7f0d019a;
		public static int umeng_xp_icon=0x7f0d019b;
		public static int umeng_xp_new_tip=0x7f0d019c;
		public static int umeng_xp_ad_action_btn=0x7f0d019f;
		public static int umeng_xp_detail0=0x7f0d0192;
		public static int umeng_xp_download=0x7f0d0193;
		public static int umeng_xp_content0=0x7f0d0190;
		public static int umeng_xp_name0=0x7f0d018e;
		public static int umeng_xp_size0=0x7f0d018f;
		public static int umeng_xp_des0=0x7f0d0197;
		public static int umeng_xp_titleContainer=0x7f0d018d;
		public static int umeng_xp_cancel=0x7f0d0184;
		public static int umeng_xp_back=0x7f0d018a;
		public static int umeng_xp_more=0x7f0d018b;
		public static int umeng_xp_bottom=0x7f0d0189;
		public static int umeng_xp_actionBar=0x7f0d0183;
		public static int umeng_xp_banner_bg=0x7f0d017e;
		public static int umeng_xp_display_first=0x7f0d017d;
		public static int umeng_xp_display_switch=0x7f0d017c;
		public static int umeng_xp_display_second=0x7f0d0181;
		public static int umeng_xp_flipper=0x7f0d0180;
		public static int umeng_xp_web_main=0x7f0d0182;
		public static int webView=0x7f0d0185;
		public static int umeng_xp_loading_view=0x7f0d0186;
		public static int umeng_xp_loading=0x7f0d0187;
		public static int umeng_xp_loading_progress=0x7f0d0188;
		public static int umeng_xp_banner=0x7f0d0191;
		public static int HorizontalScrollView01=0x7f0d01c0;
		public static int horizontalScrolView_list_id=0x7f0d01c1;
		public static int umeng_xp_banner_more_txt=0x7f0d01a1;
		public static int umeng_xp_content=0x7f0d01a0;
		public static int umeng_xp_des=0x7f0d019e;
		public static int umeng_xp_name=0x7f0d019d;
		public static int umeng_xp_message=0x7f0d01a3;
		public static int umeng_xp_panelHeight=0x7f0d01a2;
		public static int umeng_xp_download_popup_title=0x7f0d01a8;
		public static int umeng_xp_descript=0x7f0d01ab;
		public static int umeng_xp_title=0x7f0d01aa;
		public static int umeng_xp_button=0x7f0d01a9;
		public static int umeng_xp_imagev=0x7f0d01ac;
		public static int umeng_xp_size=0x7f0d01a6;
		public static int umeng_xp_ok=0x7f0d01a7;
		public static int umeng_xp_photo=0x7f0d01a5;
		public static int umeng_xp_float_dialog_root=0x7f0d01ad;
		public static int umeng_xp_float_dialog_content=0x7f0d01ae;
		public static int umeng_xp_float_dialog_close=0x7f0d01af;
		public static int umeng_xp_rootId=0x7f0d01b0;
		public static int umeng_xp_gallery=0x7f0d01b3;
		public static int umeng_xp_template_content=0x7f0d01b2;
		public static int umeng_xp_handler_grid_item_icon=0x7f0d01b5;
		public static int umeng_xp_handler_grid_item_tv=0x7f0d01b6;
		public static int umeng_xp_list=0x7f0d01b1;
		public static int umeng_xp_gallery_page_pointer=0x7f0d01b4;
		public static int umeng_xp_open_type=0x7f0d01b7;
		public static int umeng_xp_gallery_entity=0x7f0d01b8;
		public static int umeng_xp_gallery_pointer=0x7f0d01b9;
		public static int umeng_xp_gallery_progress=0x7f0d01ba;
		public static int umeng_xp_gallery_errorpage=0x7f0d01bb;
		public static int umeng_xp_large_gallery_item_imv=0x7f0d01bc;
		public static int umeng_xp_large_gallery_item_progressbar=0x7f0d01bd;
		public static int umeng_xp_scroll_view_item_id=0x7f0d01be;
		public static int umeng_xp_webview=0x7f0d01c2;

	}
	public static final class string {
		// Umeng feedback user interface
		public static int umeng_fb_title=0x7f0801e7;
		public static int umeng_fb_contact_title=0x7f0801e8;
		public static int umeng_fb_back=0x7f0801e6;
		public static int umeng_fb_contact_update_at=0x7f0801e5;
		public static int umeng_fb_contact_info_hint=0x7f0801e4;
		public static int umeng_fb_contact_info=0x7f0801e9;
		public static int umeng_fb_reply_content_hint=0x7f0801ea;
		public static int umeng_fb_send=0x7f0801eb;
		public static int umeng_fb_reply_content_default=0x7f0801ec;
		public static int umeng_fb_reply_date_default=0x7f0801ed;
		public static int umeng_fb_powered_by=0x7f0801ee;
		public static int umeng_fb_notification_ticker_text=0x7f0801ef;
		public static int umeng_fb_notification_content_formatter_single_msg=0x7f0801f0;
		public static int umeng_fb_notification_content_formatter_multiple_msg=0x7f0801f1;
		public static int umeng_common_action_info_exist=0x7f0801d8;
		public static int umeng_common_info_interrupt=0x7f0801d9;
		public static int umeng_common_action_pause=0x7f0801da;
		public static int umeng_common_action_continue=0x7f0801db;
		public static int umeng_common_action_cancel=0x7f0801dc;
		public static int umeng_common_download_notification_prefix=0x7f0801dd;
		public static int umeng_common_start_patch_notification=0x7f0801df;
		public static int umeng_common_start_download_notification=0x7f0801de;
		public static int umeng_common_network_break_alert=0x7f0801e0;
		public static int umeng_common_download_failed=0x7f0801e1;
		public static int umeng_common_download_finish=0x7f0801e2;
		public static int umeng_common_patch_finish=0x7f0801e3;
		public static int umeng_xp_action_open=0x7f080200;
		public static int umeng_xp_size=0x7f0801ff;
		public static int umeng_xp_action_download=0x7f080202;
		public static int umeng_xp_action_browse=0x7f080201;
		public static int umeng_xp_network_break_alert=0x7f080203;
		public static int umeng_xp_back_to_top=0x7f080204;
		public static int umeng_xp_more=0x7f080205;
		public static int umeng_xp_back=0x7f080206;
		public static int umeng_xp_title_info=0x7f080207;
		public static int umeng_xp_dowload_dialog_dinfo=0x7f080208;
		public static int umeng_xp_dowload_dialog_cinfo=0x7f080209;
		public static int umeng_xp_dowloadOrNot=0x7f08020a;
		public static int umeng_xp_failed_loading=0x7f08020b;
		public static int umeng_xp_tip_download_pre=0x7f08020c;
		public static int umeng_xp_info_banner_deprecated=0x7f08020d;
		public static int umeng_xp_action_callphone=0x7f08020e;
		public static int umeng_xp_no_browser_tips=0x7f08020f;
		// UmengUpdateAgent
		public static int UMBreak_Network = 0x7f0801f2;
		public static int UMUpdateTitle = 0x7f0801f3;
		public static int UMNewVersion = 0x7f0801f4;
		public static int UMUpdateContent = 0x7f0801f5;
		public static int UMTargetSize = 0x7f0801f7;
		public static int UMUpdateSize = 0x7f0801f6;
		public static int UMGprsCondition = 0x7f0801f8;
		public static int UMUpdateNow = 0x7f0801f9;
		public static int UMAppUpdate = 0x7f0801fa;
		public static int UMNotNow = 0x7f0801fb;
		public static int UMIgnore = 0x7f0801fc;
		public static int UMToast_IsUpdating = 0x7f0801fd;
		public static int UMDialog_InstallAPK = 0x7f0801fe;


	}
	public static final class color {
		public static int umeng_fb_color_btn_normal=0x7f09001e;
		public static int umeng_fb_color_btn_pressed=0x7f09001d;
	}
	public static final class drawable {
		public static int umeng_fb_back_normal=0x7f0201ca;
		public static int umeng_fb_back_selected=0x7f0201cb;
		public static int umeng_fb_back_selector=0x7f0201cc;
		public static int umeng_fb_arrow_right=0x7f0201c9;
		public static int umeng_fb_bar_bg=0x7f0201cd;
		public static int umeng_fb_btn_bg_selector=0x7f0201ce;
		public static int umeng_fb_conversation_bg=0x7f0201cf;
		public static int umeng_fb_gradient_green=0x7f0201d0;
		public static int umeng_fb_gradient_orange=0x7f0201d1;
		public static int umeng_fb_gray_frame=0x7f0201d2;
		public static int umeng_fb_list_item=0x7f0201d3;
		public static int umeng_fb_list_item_pressed=0x7f0201d4;
		public static int umeng_fb_list_item_selector=0x7f0201d5;
		public static int umeng_fb_logo=0x7f0201d6;
		public static int umeng_fb_point_new=0x7f0201d7;
		public static int umeng_fb_point_normal=0x7f0201d8;
		public static int umeng_fb_reply_left_bg=0x7f0201d9;
		public static int umeng_fb_reply_right_bg=0x7f0201da;
		public static int umeng_fb_see_list_normal=0x7f0201db;
		public static int umeng_fb_see_list_pressed=0x7f0201dc;
		public static int umeng_fb_see_list_selector=0x7f0201dd;
		public static int umeng_fb_statusbar_icon=0x7f0201de;
		public static int umeng_fb_submit_selector=0x7f0201df;
		public static int umeng_fb_tick_normal=0x7f0201e0;
		public static int umeng_fb_tick_selected=0x7f0201e1;
		public static int umeng_fb_tick_selector=0x7f0201e2;
		public static int umeng_fb_top_banner=0x7f0201e3;
		public static int umeng_fb_user_bubble=0x7f0201e4;
		public static int umeng_fb_write_normal=0x7f0201e5;
		public static int umeng_fb_write_pressed=0x7f0201e6;
		public static int umeng_fb_write_selector=0x7f0201e7;
		public static int umeng_common_gradient_green=0x7f0201c6;
		public static int umeng_common_gradient_orange=0x7f0201c7;
		public static int umeng_common_gradient_red=0x7f0201c8;
		public static int umeng_update_close_bg_normal=0x7f0201f1;
		public static int umeng_update_close_bg_tap=0x7f0201f2;
		public static int umeng_update_dialog_bg=0x7f0201f3;
		public static int umeng_update_title_bg=0x7f0201f4;
		public static int umeng_update_wifi_disable=0x7f0201f5;

		public static int umeng_update_button_cancel_bg_focused=0x7f0201e8;
		public static int umeng_update_button_cancel_bg_normal=0x7f0201e9;
		public static int umeng_update_button_cancel_bg_selector=0x7f0201ea;
		public static int umeng_update_button_cancel_bg_tap=0x7f0201eb;

		public static int umeng_update_button_close_bg_selector=0x7f0201ec;
		public static int umeng_update_button_ok_bg_focused=0x7f0201ed;
		public static int umeng_update_button_ok_bg_normal=0x7f0201ee;
		public static int umeng_update_button_ok_bg_selector=0x7f0201ef;
		public static int umeng_update_button_ok_bg_tap=0x7f0201f0;

		public static int umeng_xp_ad_action_bg = 0x7f0201f6;
		public static int umeng_xp_ad_action_bg_clicked = 0x7f0201f7;
		public static int umeng_xp_ad_action_bg_selector = 0x7f0201f8;
		public static int umeng_xp_ad_action_browse = 0x7f0201f9;
		public static int umeng_xp_ad_action_browse_clicked = 0x7f0201fa;
		public static int umeng_xp_ad_action_browse_selector = 0x7f0201fb;
		public static int umeng_xp_ad_action_download = 0x7f0201fc;
		public static int umeng_xp_ad_action_download_clicked = 0x7f0201fd;
		public static int umeng_xp_ad_action_download_selector = 0x7f0201fe;
		public static int umeng_xp_ad_action_open = 0x7f0201ff;
		public static int umeng_xp_ad_action_open_clicked = 0x7f020200;
		public static int umeng_xp_ad_action_open_selector = 0x7f020201;
		public static int umeng_xp_ad_action_phone = 0x7f020202;
		public static int umeng_xp_ad_action_phone_clicked = 0x7f020203;
		public static int umeng_xp_ad_action_phone_selector = 0x7f020204;
		public static int umeng_xp_back = 0x7f020205;
		public static int umeng_xp_back_button = 0x7f020206;
		public static int umeng_xp_back_button_normal = 0x7f020207;
		public static int umeng_xp_back_button_selected = 0x7f020208;
		public static int umeng_xp_back_click = 0x7f020209;
		public static int umeng_xp_banner_grey = 0x7f02020a;
		public static int umeng_xp_btn_gradient_dark_grey = 0x7f02020b;
		public static int umeng_xp_btn_gradient_grey = 0x7f02020c;
		public static int umeng_xp_button_cancel = 0x7f02020d;
		public static int umeng_xp_button_cancel_click = 0x7f02020e;
		public static int umeng_xp_button_cancel_selector = 0x7f02020f;
		public static int umeng_xp_button_download = 0x7f020210;
		public static int umeng_xp_button_download_click = 0x7f020211;
		public static int umeng_xp_button_download_selector = 0x7f020212;
		public static int umeng_xp_darkbg = 0x7f020214;
		public static int umeng_xp_detail = 0x7f020215;
		public static int umeng_xp_detail365 = 0x7f020216;
		public static int umeng_xp_detail_bg = 0x7f020217;
		public static int umeng_xp_gradient_grey = 0x7f02021d;
		public static int umeng_xp_gradient_grey1 = 0x7f02021e;
		public static int umeng_xp_gradient_grey2 = 0x7f02021f;
		public static int umeng_xp_greenbg_selector = 0x7f020220;
		public static int umeng_xp_handler_rc = 0x7f020221;
		public static int umeng_xp_horizontal_divider = 0x7f020229;
		public static int umeng_xp_icon_background = 0x7f02022a;
		public static int umeng_xp_icon_background_clicked = 0x7f02022b;
		public static int umeng_xp_icon_background_selector = 0x7f02022c;
		public static int umeng_xp_kaijuan_bg = 0x7f02022d;
		public static int umeng_xp_link_radius_shape = 0x7f020230;
		public static int umeng_xp_loading = 0x7f020232;
		public static int umeng_xp_loading_seek = 0x7f020233;
		public static int umeng_xp_more_bottom = 0x7f020234;
		public static int umeng_xp_more_top = 0x7f020235;
		public static int umeng_xp_new_tip = 0x7f020236;
		public static int umeng_xp_new_tip_bg = 0x7f020237;
		public static int umeng_xp_new_tip_button = 0x7f020238;
		public static int umeng_xp_point_normal = 0x7f02023a;
		public static int umeng_xp_point_selected = 0x7f02023b;
		public static int umeng_xp_progressbar = 0x7f02023c;
		public static int umeng_xp_radius_shape = 0x7f02023d;
		public static int umeng_xp_recommend_titile_bg = 0x7f02023e;
		public static int umeng_xp_recoright = 0x7f02023f;
		public static int umeng_xp_seek = 0x7f020240;
		public static int umeng_xp_seek_bg = 0x7f020241;
		public static int umeng_xp_selector_back = 0x7f020242;
		public static int umeng_xp_selector_cancel = 0x7f020243;
		public static int umeng_xp_selector_download = 0x7f020244;
		public static int umeng_xp_shadow_bg = 0x7f020245;
		public static int umeng_xp_shape_conner_blackish_green = 0x7f020246;
		public static int umeng_xp_shape_conner_green = 0x7f020247;
		public static int umeng_xp_shape_gradient_blue = 0x7f020248;
		public static int umeng_xp_shape_gradient_blue_container = 0x7f020249;
		public static int umeng_xp_shape_gradient_blue_v2 = 0x7f02024a;
		public static int umeng_xp_shape_gradient_gray_stroke = 0x7f02024b;
		public static int umeng_xp_shape_gradient_grey_0 = 0x7f02024c;
		public static int umeng_xp_shape_gradient_grey_1 = 0x7f02024d;
		public static int umeng_xp_shape_gradient_grey_2 = 0x7f02024e;
		public static int umeng_xp_shape_gradient_grey_3 = 0x7f02024f;
		public static int umeng_xp_shape_gradient_grey_4 = 0x7f020250;
		public static int umeng_xp_shape_gradient_grey_5 = 0x7f020251;
		public static int umeng_xp_shape_gradient_grey_7 = 0x7f020252;
		public static int umeng_xp_shape_gradient_grey_list = 0x7f020253;
		public static int umeng_xp_shape_grey = 0x7f020254;
		public static int umeng_xp_standalone_bg = 0x7f020255;
		public static int umeng_xp_strock_bg_1 = 0x7f020256;
		public static int umeng_xp_vertical_divider = 0x7f020257;
		public static int umeng_xp_x_button = 0x7f020258;
		public static int umeng_xp_x_button_clicked = 0x7f020259;
		public static int umeng_xp_x_button_selector = 0x7f02025a;
		public static int umeng_xp_zhanwei = 0x7f02025b;
		public static int umeng_xp_download_dialog_bg = 0x7f020218;
		public static int umeng_xp_download_dialog_close = 0x7f020219;
		public static int umeng_xp_download_dialog_close_clicked = 0x7f02021a;
		public static int umeng_xp_download_dialog_close_selector = 0x7f02021b;
		public static int umeng_xp_download_gradient_grey = 0x7f02021c;
		public static int umeng_xp_highlight_banner_background_selector = 0x7f020222;
		public static int umeng_xp_normal_banner_background_selector = 0x7f020239;
		public static int umeng_xp_highlight_item_bg = 0x7f020226;
		public static int umeng_xp_highlight_item_bg_clicked = 0x7f020227;
		public static int umeng_xp_highlight_item_bg_selector = 0x7f020228;
		public static int umeng_xp_list_item_text_selector = 0x7f020231;
		public static int umeng_xp_highlight_footview_dashed_line = 0x7f020224;
		public static int umeng_xp_highlight_footview_loading = 0x7f020225;
		public static int umeng_xp_highlight_banner_bg = 0x7f020223;
		public static int umeng_xp_large_gallery_item_bg = 0x7f02022f;
		public static int umeng_xp_large_gallery_failed = 0x7f02022e;
		public static int umeng_xp_container_banner_background_selector=0x7f020213;


	}
	public static final class dimen {
		// Margins
		public static int base_space = 0x7f0b001e;
		public static int base_space_left_right = 0x7f0b001f;
		public static int base_touchable = 0x7f0b001d;

		public static int action_bar_portrait = 0x7f0b0020;
		public static int action_bar_landscape = 0x7f0b0021;
		public static int action_bar_tablet = 0x7f0b0022;

		public static int Micro = 0x7f0b0023;
		public static int Small = 0x7f0b0024;
		public static int Normal = 0x7f0b0025;
		public static int Medium = 0x7f0b0026;
		public static int Large = 0x7f0b0027;
	}
	public static final class layout {
		public static int guide=0x7f030042;
		public static int guide_element=0x7f030044;
		public static int header=0x7f030045;
		public static int umeng_common_download_notification=0x7f03007e;
		public static int umeng_fb_activity_contact=0x7f03007f;
		public static int umeng_fb_activity_conversation=0x7f030080;
		public static int umeng_fb_list_header=0x7f030081;
		public static int umeng_fb_list_item=0x7f030082;
		public static int umeng_fb_new_reply_alert_dialog=0x7f030083;
		public static int umeng_update_dialog=0x7f030084;
		public static int umeng_xp_banner=0x7f030085;
		public static int umeng_xp_clould_dialog=0x7f030086;
		public static int umeng_xp_download_dialog=0x7f03008e;
		public static int umeng_xp_download_dialog_landscape=0x7f03008f;

		public static int umeng_xp_component_back_bottom=0x7f030087;
		public static int umeng_xp_component_back_top=0x7f030088;
		public static int umeng_xp_component_flipper_content=0x7f030089;
		public static int umeng_xp_component_focus_banner=0x7f03008a;
		public static int umeng_xp_component_foucused_app=0x7f03008b;
		public static int umeng_xp_container_banner=0x7f03008c;
		public static int umeng_xp_container_banner_more=0x7f03008d;
		public static int umeng_xp_floatdialog_content=0x7f030092;
		public static int umeng_xp_full_screen_focus=0x7f030093;
		public static int umeng_xp_highlight_banner=0x7f030099;
		public static int umeng_xp_highlight_banner_more=0x7f03009a;
		public static int umeng_xp_large_gallery=0x7f03009b;
		public static int umeng_xp_large_gallery_item=0x7f03009c;
		public static int umeng_xp_normal_banner=0x7f03009d;
		public static int umeng_xp_webview_landing_page=0x7f0300a2;
		public static int umeng_xp_fimageview_portrait=0x7f030091;
		public static int umeng_xp_fimageview_landscape=0x7f030090;
		public static int umeng_xp_handler_template=0x7f030098;
		public static int umeng_xp_handler_gallery=0x7f030096;
		public static int umeng_xp_handler_grid_item=0x7f030097;
		public static int umeng_xp_full_screen_list=0x7f030094;
		public static int umeng_xp_full_screen_list_layout=0x7f030095;
		public static int umeng_xp_scroll_view_list=0x7f0300a1;
		public static int umeng_xp_partners_banner=0x7f03009e;
		public static int umeng_xp_partners_banner_grid_item=0x7f03009f;
		public static int umeng_xp_recom_header=0x7f0300a0;


	}

	public static final class style {
		public static int umeng_xp_download_but = 0x7f0a0079;
		public static int umeng_xp_grad_but = 0x7f0a0078;
		public static int umeng_xp_more_but = 0x7f0a007a;
		public static int umeng_xp_dialog_but = 0x7f0a007b;
		public static int umeng_xp_dialog_download=0x7f0a007c;
		public static int umeng_xp_dialog_cancel=0x7f0a007d;
		public static int umeng_xp_dialog_download_window=0x7f0a007e;
		public static int umeng_xp_dialog_animations=0x7f0a007f;
	}
	
}
