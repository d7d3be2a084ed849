package com.solletia.player.tuitui.videomsg;

public final class R {
    public static final class anim {
        public static final int alpha_in=0x7f040003;
        public static final int alpha_out=0x7f040004;
        public static final int cycle=0x7f040007;
        public static final int drag_preview_zoom_in=0x7f040017;
        public static final int drag_preview_zoom_out=0x7f040018;
        public static final int gd_grow_from_bottom=0x7f040019;
        public static final int gd_grow_from_bottomleft_to_topright=0x7f04001a;
        public static final int gd_grow_from_bottomright_to_topleft=0x7f04001b;
        public static final int gd_grow_from_top=0x7f04001c;
        public static final int gd_grow_from_topleft_to_bottomright=0x7f04001d;
        public static final int gd_grow_from_topright_to_bottomleft=0x7f04001e;
        public static final int gd_rack=0x7f04001f;
        public static final int gd_shrink_from_bottom=0x7f040020;
        public static final int gd_shrink_from_bottomleft_to_topright=0x7f040021;
        public static final int gd_shrink_from_bottomright_to_topleft=0x7f040022;
        public static final int gd_shrink_from_top=0x7f040023;
        public static final int gd_shrink_from_topleft_to_bottomright=0x7f040024;
        public static final int gd_shrink_from_topright_to_bottomleft=0x7f040025;
        public static final int page_fade_out=0x7f04002b;
        public static final int push_left_in=0x7f04002e;
        public static final int push_left_in_no_alpha=0x7f04002f;
        public static final int push_left_out=0x7f040030;
        public static final int push_left_out_no_alpha=0x7f040031;
        public static final int push_right_in=0x7f040032;
        public static final int push_right_in_no_alpha=0x7f040033;
        public static final int push_right_out=0x7f040034;
        public static final int push_right_out_no_alpha=0x7f040035;
        public static final int sh_cover_handle=0x7f04003e;
        public static final int sh_tips_transporting=0x7f04003f;
        public static final int shake=0x7f040040;
        public static final int slide_in_up=0x7f040043;
        public static final int slide_out_down=0x7f040044;
    }

    public static final class array {
        public static final int easings=0x7f0d0000;
        public static final int months=0x7f0d0001;
        public static final int seasons=0x7f0d0002;
    }

    public static final class attr {
        public static final int actionDistance=0x7f010044;
        public static final int animationDuration=0x7f010078;
        public static final int bufferCorners=0x7f010028;
        public static final int centered=0x7f01002c;
        public static final int checkValue=0x7f01003b;
        public static final int circleNormal=0x7f010034;
        public static final int circlePageIndicatorStyle=0x7f01002a;
        public static final int circleSelected=0x7f010035;
        public static final int clipPadding=0x7f010066;
        public static final int closedHandle=0x7f010080;
        public static final int content=0x7f01007c;
        public static final int content_abs_listview=0x7f010005;
        public static final int dispatch_record_last_touch=0x7f010007;
        public static final int dividerWidth=0x7f01003e;
        public static final int fadeDelay=0x7f010072;
        public static final int fadeLength=0x7f010073;
        public static final int fades=0x7f010071;
        public static final int fastScrollAlwaysVisible=0x7f01000a;
        public static final int fastScrollEnabled=0x7f010009;
        public static final int fastScrollOverlayPosition=0x7f01000f;
        public static final int fastScrollPreviewBackgroundLeft=0x7f01000d;
        public static final int fastScrollPreviewBackgroundRight=0x7f01000c;
        public static final int fastScrollTextColor=0x7f010010;
        public static final int fastScrollThumbDrawable=0x7f01000b;
        public static final int fastScrollTrackDrawable=0x7f01000e;
        public static final int fillColor=0x7f01002d;
        public static final int footerColor=0x7f010067;
        public static final int footerIndicatorHeight=0x7f01006a;
        public static final int footerIndicatorStyle=0x7f010069;
        public static final int footerIndicatorUnderlinePadding=0x7f01006b;
        public static final int footerLineHeight=0x7f010068;
        public static final int footerPadding=0x7f01006c;
        public static final int gapWidth=0x7f010065;
        public static final int gdActionBarApplicationDrawable=0x7f01004a;
        public static final int gdActionBarBackground=0x7f010046;
        public static final int gdActionBarDividerDrawable=0x7f010048;
        public static final int gdActionBarDividerStyle=0x7f010051;
        public static final int gdActionBarDividerWidth=0x7f010049;
        public static final int gdActionBarHomeDrawable=0x7f01004b;
        public static final int gdActionBarItemBackground=0x7f010047;
        public static final int gdActionBarItemColorAlt=0x7f01004d;
        public static final int gdActionBarItemColorNormal=0x7f01004c;
        public static final int gdActionBarItemStyle=0x7f010052;
        public static final int gdActionBarMaxItems=0x7f01004e;
        public static final int gdActionBarStyle=0x7f01004f;
        public static final int gdActionBarTitleColor=0x7f010045;
        public static final int gdActionBarTitleStyle=0x7f010050;
        public static final int gdPageIndicatorStyle=0x7f01005b;
        public static final int gdQuickActionBarItemStyle=0x7f010058;
        public static final int gdQuickActionBarStyle=0x7f010057;
        public static final int gdQuickActionGridItemStyle=0x7f01005a;
        public static final int gdQuickActionGridStyle=0x7f010059;
        public static final int gdTabIndicatorBackground=0x7f010055;
        public static final int gdTabIndicatorHeight=0x7f010053;
        public static final int gdTabIndicatorStyle=0x7f010056;
        public static final int gdTabIndicatorTextAppearance=0x7f010054;
        public static final int handle=0x7f01007a;
        public static final int handle2=0x7f01007b;
        public static final int head_tip=0x7f010004;
        public static final int imageHeight=0x7f010038;
        public static final int imageValue=0x7f01003c;
        public static final int imageWidth=0x7f010037;
        public static final int indeterminate=0x7f01001d;
        public static final int indeterminateBehavior=0x7f010022;
        public static final int indeterminateDrawable=0x7f01001f;
        public static final int indeterminateDuration=0x7f010021;
        public static final int indeterminateOnly=0x7f01001e;
        public static final int interpolator=0x7f010027;
        public static final int linePosition=0x7f01006d;
        public static final int lineWidth=0x7f010064;
        public static final int linearFlying=0x7f01007d;
        public static final int list_paddingTop=0x7f010008;
        public static final int load_head_view=0x7f010006;
        public static final int lock_base=0x7f010000;
        public static final int lock_hasp=0x7f010001;
        public static final int max=0x7f01001a;
        public static final int maxHeight=0x7f010026;
        public static final int maxRotation=0x7f010042;
        public static final int maxWidth=0x7f010024;
        public static final int minHeight=0x7f010025;
        public static final int minWidth=0x7f010023;
        public static final int openedHandle=0x7f01007f;
        public static final int orientation=0x7f01002e;
        public static final int pageColor=0x7f010036;
        public static final int position=0x7f010079;
        public static final int progress=0x7f01001b;
        public static final int progressBarStyle=0x7f010011;
        public static final int progressBarStyleHorizontal=0x7f010012;
        public static final int progressBarStyleInverse=0x7f010016;
        public static final int progressBarStyleLarge=0x7f010015;
        public static final int progressBarStyleLargeInverse=0x7f010018;
        public static final int progressBarStyleSmall=0x7f010013;
        public static final int progressBarStyleSmallInverse=0x7f010017;
        public static final int progressBarStyleSmallTitle=0x7f010014;
        public static final int progressColor=0x7f010029;
        public static final int progressDrawable=0x7f010020;
        public static final int radius=0x7f01002f;
        public static final int refresh_pull=0x7f010003;
        public static final int scaleDownGravity=0x7f010043;
        public static final int secondaryProgress=0x7f01001c;
        public static final int seekBarStyle=0x7f010019;
        public static final int selectedBold=0x7f01006e;
        public static final int selectedColor=0x7f010062;
        public static final int show_refresh=0x7f010002;
        public static final int snap=0x7f010030;
        public static final int strokeColor=0x7f010031;
        public static final int strokeWidth=0x7f010032;
        public static final int supportStroke=0x7f010033;
        public static final int textValue=0x7f01003a;
        public static final int title=0x7f010039;
        public static final int titlePadding=0x7f01006f;
        public static final int titlePageIndicatorStyle=0x7f01002b;
        public static final int topPadding=0x7f010070;
        public static final int type=0x7f01003d;
        public static final int unselectedAlpha=0x7f01003f;
        public static final int unselectedColor=0x7f010063;
        public static final int unselectedSaturation=0x7f010040;
        public static final int unselectedScale=0x7f010041;
        public static final int vpiCirclePageIndicatorStyle=0x7f01005c;
        public static final int vpiIconPageIndicatorStyle=0x7f01005d;
        public static final int vpiLinePageIndicatorStyle=0x7f01005e;
        public static final int vpiTabPageIndicatorStyle=0x7f010060;
        public static final int vpiTitlePageIndicatorStyle=0x7f01005f;
        public static final int vpiUnderlinePageIndicatorStyle=0x7f010061;
        public static final int weight=0x7f01007e;
    }

    public static final class bool {
        public static final int default_circle_indicator_centered=0x7f0b0000;
        public static final int default_circle_indicator_snap=0x7f0b0001;
        public static final int default_circle_indicator_support_stroke=0x7f0b0002;
        public static final int default_line_indicator_centered=0x7f0b0003;
        public static final int default_title_indicator_selected_bold=0x7f0b0004;
        public static final int default_underline_indicator_fades=0x7f0b0005;
    }

    public static final class color {
        public static final int color_set_value=0x7f070089;
        public static final int default_circle_indicator_fill_color=0x7f07000e;
        public static final int default_circle_indicator_page_color=0x7f07000f;
        public static final int default_circle_indicator_stroke_color=0x7f070010;
        public static final int default_line_indicator_selected_color=0x7f070011;
        public static final int default_line_indicator_unselected_color=0x7f070012;
        public static final int default_title_indicator_footer_color=0x7f070013;
        public static final int default_title_indicator_selected_color=0x7f070014;
        public static final int default_title_indicator_text_color=0x7f070015;
        public static final int default_underline_indicator_selected_color=0x7f070016;
        public static final int list_item_bg_normal1=0x7f070001;
        public static final int list_item_bg_normal2=0x7f070003;
        public static final int list_item_bg_pressed1=0x7f070002;
        public static final int list_item_bg_pressed2=0x7f070004;
        public static final int list_item_text_black1=0x7f07008b;
        public static final int main_bg=0x7f070005;
        public static final int sh_bg=0x7f07002a;
        public static final int sh_bg_capture_img=0x7f07002c;
        public static final int sh_bg_text_transporting=0x7f07002b;
        public static final int top_bar_bg=0x7f070029;
        public static final int transparent=0x7f070000;
        public static final int vpi__background_holo_dark=0x7f070006;
        public static final int vpi__background_holo_light=0x7f070007;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f07000a;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f07000b;
        public static final int vpi__bright_foreground_holo_dark=0x7f070008;
        public static final int vpi__bright_foreground_holo_light=0x7f070009;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f07000c;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f07000d;
        public static final int vpi__dark_theme=0x7f070091;
        public static final int vpi__light_theme=0x7f070092;
    }

    public static final class dimen {
        public static final int actionbar_button_height=0x7f080003;
        public static final int actionbar_height=0x7f080001;
        public static final int actionbar_icon_height=0x7f080002;
        public static final int activity_horizontal_margin=0x7f08003b;
        public static final int activity_vertical_margin=0x7f08003c;
        public static final int default_circle_indicator_radius=0x7f080016;
        public static final int default_circle_indicator_stroke_width=0x7f080017;
        public static final int default_line_indicator_gap_width=0x7f080019;
        public static final int default_line_indicator_line_width=0x7f080018;
        public static final int default_line_indicator_stroke_width=0x7f08001a;
        public static final int default_title_indicator_clip_padding=0x7f08001b;
        public static final int default_title_indicator_footer_indicator_height=0x7f08001d;
        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f08001e;
        public static final int default_title_indicator_footer_line_height=0x7f08001c;
        public static final int default_title_indicator_footer_padding=0x7f08001f;
        public static final int default_title_indicator_text_size=0x7f080020;
        public static final int default_title_indicator_title_padding=0x7f080021;
        public static final int default_title_indicator_top_padding=0x7f080022;
        public static final int dialog_min_width_major=0x7f080007;
        public static final int dialog_min_width_minor=0x7f080008;
        public static final int fastscroll_overlay_size=0x7f080004;
        public static final int fastscroll_thumb_height=0x7f080006;
        public static final int fastscroll_thumb_width=0x7f080005;
        public static final int gd_action_bar_height=0x7f080014;
        public static final int gd_arrow_offset=0x7f080015;
        public static final int gd_drawable_height=0x7f08000f;
        public static final int gd_drawable_margin=0x7f080010;
        public static final int gd_drawable_width=0x7f08000e;
        public static final int gd_item_view_half_height=0x7f08000c;
        public static final int gd_item_view_height=0x7f08000b;
        public static final int gd_item_view_padding_left=0x7f08000d;
        public static final int gd_progress_bar_height=0x7f080012;
        public static final int gd_progress_bar_margin=0x7f080013;
        public static final int gd_progress_bar_width=0x7f080011;
        public static final int gd_separator_item_view_height=0x7f080009;
        public static final int gd_separator_item_view_padding_left=0x7f08000a;
        public static final int sh_UserView_icoType_margin=0x7f08005a;
        public static final int sh_UserView_img_margin=0x7f080059;
        public static final int sh_coverUserBar_handle_width=0x7f080058;
        public static final int sh_coverUserBar_height=0x7f080057;
        public static final int sh_ico_user_margin=0x7f080055;
        public static final int sh_ico_user_size=0x7f080054;
        public static final int sh_top_bar_padding=0x7f080056;
        public static final int test_dpi=0x7f080000;
        public static final int vm_bottom_margin=0x7f080053;
        public static final int vm_btn_margin=0x7f080052;
    }

    public static final class drawable {
        public static final int arrow_loading=0x7f020006;
        public static final int bg_action_bar_icon_pressed=0x7f02000f;
        public static final int bg_action_button_normal=0x7f020012;
        public static final int bg_action_button_pressed=0x7f020013;
        public static final int bg_action_button_text_disable=0x7f020014;
        public static final int bg_action_button_text_normal=0x7f020015;
        public static final int bg_action_button_text_pressed=0x7f020016;
        public static final int bg_actionbar=0x7f020017;
        public static final int bg_actionbar_button_back_normal=0x7f020018;
        public static final int bg_actionbar_button_back_pressed=0x7f020019;
        public static final int bg_actionbar_button_ra_normal=0x7f02001c;
        public static final int bg_actionbar_button_ra_pressed=0x7f02001d;
        public static final int bg_actionbar_icon=0x7f02001e;
        public static final int bg_bottom_layout=0x7f020027;
        public static final int bg_hight_bottom_layout=0x7f02004a;
        public static final int bg_list_item=0x7f02004e;
        public static final int bg_liveguide_text=0x7f020050;
        public static final int bg_no_network=0x7f020069;
        public static final int bg_split_solid=0x7f0200bc;
        public static final int bg_time_text=0x7f0200be;
        public static final int bg_white=0x7f020110;
        public static final int blue_loading=0x7f020117;
        public static final int btn_actionbar_back=0x7f020128;
        public static final int btn_actionbar_ra=0x7f02012b;
        public static final int btn_actionbar_rect=0x7f02012c;
        public static final int btn_actionbar_rect_text=0x7f02012d;
        public static final int btn_ad_green=0x7f02013a;
        public static final int btn_ad_green_normal=0x7f02013b;
        public static final int btn_ad_green_pressed=0x7f02013c;
        public static final int btn_light_blue=0x7f020184;
        public static final int btn_light_blue_nor=0x7f020186;
        public static final int btn_light_blue_press=0x7f020187;
        public static final int btn_refresh=0x7f0201cc;
        public static final int btn_refresh_normal=0x7f0201cd;
        public static final int btn_refresh_pressed=0x7f0201ce;
        public static final int bule_title_dialog_bg=0x7f020229;
        public static final int calendar_bg=0x7f02022b;
        public static final int checkbox=0x7f020234;
        public static final int checkbox_3=0x7f020236;
        public static final int checkbox_check=0x7f020238;
        public static final int checkbox_check_2=0x7f020239;
        public static final int checkbox_nor=0x7f02023a;
        public static final int checkbox_nor_2=0x7f02023b;
        public static final int edit_menu_bg=0x7f02025a;
        public static final int edit_menu_bg_nor=0x7f02025b;
        public static final int edit_menu_bg_press=0x7f02025c;
        public static final int fast_scroller=0x7f0202ed;
        public static final int ic_action_search=0x7f020309;
        public static final int ic_actionbar_menu=0x7f02030b;
        public static final int ic_actionbar_menu_back=0x7f02030c;
        public static final int ic_arrow=0x7f020316;
        public static final int ic_checkbox3_off=0x7f020323;
        public static final int ic_checkbox3_off_disable=0x7f020324;
        public static final int ic_checkbox3_on=0x7f020325;
        public static final int ic_checkbox4_off=0x7f020326;
        public static final int ic_checkbox4_on=0x7f020327;
        public static final int ic_file_delete=0x7f020339;
        public static final int ic_launcher=0x7f02036d;
        public static final int ic_menu_bg=0x7f02038b;
        public static final int ic_menu_shadow_right=0x7f020398;
        public static final int ic_menu_split=0x7f02039a;
        public static final int ic_notification_default_icon=0x7f0203c3;
        public static final int ic_priv_add=0x7f0203d7;
        public static final int ic_switcher_bg=0x7f020407;
        public static final int ic_switcher_button_bg=0x7f020408;
        public static final int ic_tt_android=0x7f020418;
        public static final int ic_tt_coolpad=0x7f020420;
        public static final int ic_tt_htc=0x7f02042c;
        public static final int ic_tt_huawei=0x7f02042d;
        public static final int ic_tt_ios=0x7f020431;
        public static final int ic_tt_lenovo=0x7f020432;
        public static final int ic_tt_lg=0x7f020433;
        public static final int ic_tt_meizu=0x7f020435;
        public static final int ic_tt_moto=0x7f020439;
        public static final int ic_tt_nokia=0x7f020442;
        public static final int ic_tt_oppo=0x7f020443;
        public static final int ic_tt_samsung=0x7f020455;
        public static final int ic_tt_sharp=0x7f020459;
        public static final int ic_tt_windows=0x7f02045e;
        public static final int ic_tt_xiaomi=0x7f02045f;
        public static final int ic_tt_zte=0x7f020460;
        public static final int ico_user_default=0x7f020498;
        public static final int import_file_menu_bg=0x7f0204ba;
        public static final int import_refres_icon=0x7f0204bb;
        public static final int import_refresh_bg=0x7f0204bc;
        public static final int progress_refresh_rotate=0x7f020506;
        public static final int sh_close=0x7f020589;
        public static final int sh_close_pressed=0x7f02058a;
        public static final int sh_cover_light=0x7f02058b;
        public static final int sh_device_apple=0x7f02058c;
        public static final int sh_device_coolpad=0x7f02058d;
        public static final int sh_device_htc=0x7f02058e;
        public static final int sh_device_huawei=0x7f02058f;
        public static final int sh_device_lenovo=0x7f020590;
        public static final int sh_device_lg=0x7f020591;
        public static final int sh_device_meizu=0x7f020592;
        public static final int sh_device_mi=0x7f020593;
        public static final int sh_device_moto=0x7f020594;
        public static final int sh_device_nokia=0x7f020595;
        public static final int sh_device_oppo=0x7f020596;
        public static final int sh_device_samsung=0x7f020597;
        public static final int sh_device_sharp=0x7f020598;
        public static final int sh_device_win=0x7f020599;
        public static final int sh_device_zte=0x7f02059a;
        public static final int sh_ico_recorder=0x7f02059b;
        public static final int sh_ico_recorder_delete=0x7f02059c;
        public static final int sh_ico_viewer=0x7f02059d;
        public static final int sh_ico_viewer_delete=0x7f02059e;
        public static final int sh_previous=0x7f02059f;
        public static final int sh_previous_pressed=0x7f0205a0;
        public static final int sh_pull2down=0x7f0205a1;
        public static final int sh_pull2down_pressed=0x7f0205a2;
        public static final int sh_pull2left=0x7f0205a3;
        public static final int sh_pull2left_pressed=0x7f0205a4;
        public static final int sh_pull2right=0x7f0205a5;
        public static final int sh_pull2right_pressed=0x7f0205a6;
        public static final int sh_pull2up=0x7f0205a7;
        public static final int sh_pull2up_pressed=0x7f0205a8;
        public static final int sh_pulldown=0x7f0205a9;
        public static final int sh_pulldown_pressed=0x7f0205aa;
        public static final int sh_screenshot=0x7f0205ab;
        public static final int sh_screenshot2=0x7f0205ac;
        public static final int sh_screenshot2_pressed=0x7f0205ad;
        public static final int sh_screenshot_con=0x7f0205ae;
        public static final int sh_screenshot_con_pressed=0x7f0205af;
        public static final int sh_screenshot_pressed=0x7f0205b0;
        public static final int sh_switch_recorder=0x7f0205b1;
        public static final int sh_switch_recorder_pressed=0x7f0205b2;
        public static final int sh_switch_screen=0x7f0205b3;
        public static final int sh_switch_screen_pressed=0x7f0205b4;
        public static final int sh_switch_viewer=0x7f0205b5;
        public static final int sh_switch_viewer_pressed=0x7f0205b6;
        public static final int sh_text_start_trasporting=0x7f0205b7;
        public static final int sh_user_focus=0x7f0205b8;
        public static final int sl_sh_close=0x7f0205c0;
        public static final int sl_sh_next=0x7f0205c1;
        public static final int sl_sh_previous=0x7f0205c2;
        public static final int sl_sh_pull2down=0x7f0205c3;
        public static final int sl_sh_pull2left=0x7f0205c4;
        public static final int sl_sh_pull2right=0x7f0205c5;
        public static final int sl_sh_pull2up=0x7f0205c6;
        public static final int sl_sh_pulldown=0x7f0205c7;
        public static final int sl_sh_pullup=0x7f0205c8;
        public static final int sl_sh_screenshot=0x7f0205c9;
        public static final int sl_sh_screenshot2=0x7f0205ca;
        public static final int sl_sh_screenshot_continuous=0x7f0205cb;
        public static final int sl_sh_switch_observer=0x7f0205cc;
        public static final int sl_sh_switch_recorder=0x7f0205cd;
        public static final int sl_sh_switch_screen=0x7f0205ce;
        public static final int sl_vm_back=0x7f0205cf;
        public static final int sl_vm_cancel=0x7f0205d0;
        public static final int sl_vm_pause=0x7f0205d1;
        public static final int sl_vm_play=0x7f0205d2;
        public static final int sl_vm_record=0x7f0205d3;
        public static final int sl_vm_send=0x7f0205d4;
        public static final int sl_vm_stop_recording=0x7f0205d5;
        public static final int sl_vm_switch=0x7f0205d6;
        public static final int test_watch_1=0x7f020646;
        public static final int test_watch_2=0x7f020647;
        public static final int vm_back=0x7f0206b5;
        public static final int vm_back_pressed=0x7f0206b6;
        public static final int vm_cancel=0x7f0206b7;
        public static final int vm_cancel_pressed=0x7f0206b8;
        public static final int vm_pause=0x7f0206b9;
        public static final int vm_pause_pressed=0x7f0206ba;
        public static final int vm_play=0x7f0206bb;
        public static final int vm_play_pressed=0x7f0206bc;
        public static final int vm_play_progress=0x7f0206bd;
        public static final int vm_play_progress_bg=0x7f0206be;
        public static final int vm_record=0x7f0206bf;
        public static final int vm_record_pressed=0x7f0206c0;
        public static final int vm_send=0x7f0206c1;
        public static final int vm_send_pressed=0x7f0206c2;
        public static final int vm_stop_recording=0x7f0206c3;
        public static final int vm_stop_recording_pressed=0x7f0206c4;
        public static final int vm_switch=0x7f0206c5;
        public static final int vm_switch_pressed=0x7f0206c6;
        public static final int while_center_bg=0x7f0206cf;
        public static final int white_btn=0x7f0206d0;
        public static final int white_btn_disabled=0x7f0206d1;
        public static final int white_btn_nor=0x7f0206d2;
        public static final int white_btn_press=0x7f0206d3;
        public static final int widget_calendar_line=0x7f0206d5;
    }

    public static final class id {
        public static final int UserBarCoverPanel_inObserverUI=0x7f060345;
        public static final int UserBarCoverPanel_inRecorderUI=0x7f06034c;
        public static final int action_settings=0x7f06059d;
        public static final int actionbar_center_container=0x7f06006e;
        public static final int actionbar_center_custom_container=0x7f060072;
        public static final int actionbar_center_img=0x7f060070;
        public static final int actionbar_center_switch=0x7f060071;
        public static final int actionbar_center_text=0x7f06006f;
        public static final int actionbar_leftbutton=0x7f06006b;
        public static final int actionbar_leftcontianer=0x7f06006a;
        public static final int actionbar_leftimgbutton=0x7f06006c;
        public static final int actionbar_main=0x7f060069;
        public static final int actionbar_right_custom_container=0x7f060073;
        public static final int actionbar_rightbutton=0x7f06006d;
        public static final int activity_actionbar_base_content=0x7f060075;
        public static final int activity_actoinbar_base_actionbar=0x7f060074;
        public static final int atThumb=0x7f060001;
        public static final int auto=0x7f060009;
        public static final int bottom=0x7f06000d;
        public static final int btn_back=0x7f060353;
        public static final int btn_cancel=0x7f06035c;
        public static final int btn_close=0x7f060337;
        public static final int btn_import_file=0x7f06027b;
        public static final int btn_left=0x7f0601bb;
        public static final int btn_pause=0x7f06035e;
        public static final int btn_play=0x7f06035d;
        public static final int btn_record=0x7f060356;
        public static final int btn_refresh=0x7f0602b4;
        public static final int btn_right=0x7f0601bc;
        public static final int btn_screenshot=0x7f060339;
        public static final int btn_screenshot_all=0x7f060341;
        public static final int btn_screenshot_con=0x7f06033a;
        public static final int btn_screenshot_single=0x7f06028d;
        public static final int btn_send=0x7f06035f;
        public static final int btn_stop_recording=0x7f060357;
        public static final int btn_switch=0x7f060354;
        public static final int btn_switch_observer=0x7f06034a;
        public static final int btn_switch_recorder=0x7f060338;
        public static final int btn_test=0x7f060342;
        public static final int btn_test_photo=0x7f06034b;
        public static final int btn_videomsg=0x7f0600f9;
        public static final int checkBox=0x7f060007;
        public static final int coverUserBarHandle=0x7f060347;
        public static final int cover_handle_light=0x7f060351;
        public static final int cycle=0x7f060003;
        public static final int day=0x7f06059b;
        public static final int dialog_checkbox=0x7f0601bf;
        public static final int dialog_message=0x7f0601be;
        public static final int dialog_title=0x7f0601b8;
        public static final int drag_show_handle_down=0x7f060350;
        public static final int drag_show_handle_up=0x7f06034f;
        public static final int drag_show_layer_id=0x7f06034e;
        public static final int drag_show_layout=0x7f06034d;
        public static final int floating=0x7f060000;
        public static final int fragment_container=0x7f0600f7;
        public static final int full_img_video_frame=0x7f060344;
        public static final int horizontal=0x7f060004;
        public static final int ico_status_recorder=0x7f060293;
        public static final int ico_status_viewer=0x7f060292;
        public static final int ico_user=0x7f06028e;
        public static final int image=0x7f060008;
        public static final int image_icon=0x7f0602f3;
        public static final int image_line=0x7f0601b9;
        public static final int image_no_network=0x7f060322;
        public static final int imageview=0x7f0603c7;
        public static final int img_user=0x7f060290;
        public static final int img_user_focus=0x7f060291;
        public static final int img_video_frame=0x7f06028f;
        public static final int img_video_thumnail=0x7f06035a;
        public static final int item_info=0x7f0601c4;
        public static final int item_layout=0x7f0602f2;
        public static final int item_observer_1=0x7f06033b;
        public static final int item_observer_2=0x7f06033d;
        public static final int item_observer_3=0x7f06033c;
        public static final int item_observer_4=0x7f06033e;
        public static final int item_select=0x7f0601c5;
        public static final int layer_projector=0x7f060358;
        public static final int layer_recorder=0x7f060352;
        public static final int layer_recorder_control=0x7f060363;
        public static final int left=0x7f06000f;
        public static final int linear_dialog_panel=0x7f0601ba;
        public static final int linear_edit_menu=0x7f0602f4;
        public static final int linear_import_file=0x7f06027a;
        public static final int linear_msgs=0x7f0601cf;
        public static final int menu_icon=0x7f0602f0;
        public static final int menu_text=0x7f0602f1;
        public static final int month=0x7f06059a;
        public static final int nitify_time=0x7f06032d;
        public static final int no_network_info=0x7f060324;
        public static final int none=0x7f06000a;
        public static final int notify_content=0x7f06032c;
        public static final int notify_image=0x7f06032a;
        public static final int notify_title=0x7f06032b;
        public static final int panel_no_network=0x7f060321;
        public static final int player_control_bar=0x7f06035b;
        public static final int playing_progress=0x7f060361;
        public static final int playing_progress_bg=0x7f060360;
        public static final int progressbar=0x7f0601c8;
        public static final int pull_refresh_image=0x7f0601ae;
        public static final int pull_refresh_progress=0x7f0601af;
        public static final int pull_refresh_text=0x7f0601b0;
        public static final int pull_to_refresh=0x7f0601ac;
        public static final int repeat=0x7f060002;
        public static final int right=0x7f060010;
        public static final int split_line=0x7f060323;
        public static final int switcher_leftText=0x7f06049a;
        public static final int switcher_rightText=0x7f06049b;
        public static final int test_moving=0x7f06033f;
        public static final int text=0x7f060006;
        public static final int text_name=0x7f060294;
        public static final int text_tip_msg=0x7f0601d1;
        public static final int text_tip_name=0x7f0601d0;
        public static final int tips_transporting=0x7f060349;
        public static final int top=0x7f06000e;
        public static final int top_bar=0x7f060340;
        public static final int total_video_container=0x7f060343;
        public static final int triangle=0x7f06000b;
        public static final int tv_info=0x7f0600f8;
        public static final int tv_pop_toast=0x7f0603db;
        public static final int tx_time=0x7f060355;
        public static final int underline=0x7f06000c;
        public static final int user_bar=0x7f060346;
        public static final int vertical=0x7f060005;
        public static final int view_camera=0x7f060348;
        public static final int view_camera_second=0x7f060362;
        public static final int view_projector=0x7f060359;
        public static final int view_viewer=0x7f06028c;
        public static final int view_vm=0x7f060109;
        public static final int year=0x7f060599;
    }

    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f0c0000;
        public static final int default_title_indicator_footer_indicator_style=0x7f0c0001;
        public static final int default_title_indicator_line_position=0x7f0c0002;
        public static final int default_underline_indicator_fade_delay=0x7f0c0003;
        public static final int default_underline_indicator_fade_length=0x7f0c0004;
    }

    public static final class layout {
        public static final int actionbar=0x7f030002;
        public static final int activity_actionbar_base=0x7f030004;
        public static final int activity_main=0x7f030011;
        public static final int activity_spyhole=0x7f03001d;
        public static final int activity_test=0x7f03001e;
        public static final int activity_videomessage=0x7f030023;
        public static final int activity_videomsg=0x7f030024;
        public static final int common_dialog=0x7f03005b;
        public static final int dialog_custom_view=0x7f03005d;
        public static final int dialog_list_view=0x7f03005f;
        public static final int dialog_list_view_item=0x7f030060;
        public static final int dialog_progress=0x7f030062;
        public static final int dialog_tip_view=0x7f030066;
        public static final int dialog_tip_view_msg=0x7f030067;
        public static final int import_file_menu=0x7f0300ab;
        public static final int menu=0x7f0300c9;
        public static final int menu_edit_item=0x7f0300ca;
        public static final int menu_edit_layout=0x7f0300cb;
        public static final int menu_edit_split_view=0x7f0300cc;
        public static final int no_network_layout=0x7f0300d5;
        public static final int notification_normal=0x7f0300d8;
        public static final int page_spyhole_animation=0x7f0300dc;
        public static final int page_spyhole_list_2=0x7f0300dd;
        public static final int item_spyhole_observer_land=0x7f0300af;
        public static final int item_spyhole_user=0x7f0300b0;
        public static final int item_spyhole_user_land=0x7f0300b1;
        public static final int page_spyhole_list_land=0x7f0300de;
        public static final int page_spyhole_observer_land=0x7f0300df;
        public static final int page_spyhole_recorder=0x7f0300e0;
        public static final int page_video_message=0x7f0300e1;
        public static final int page_vm_projector=0x7f0300e2;
        public static final int page_vm_recorder=0x7f0300e3;
        public static final int preference_title_text=0x7f030109;
        public static final int preference_value_checkbox=0x7f03010a;
        public static final int preference_value_image=0x7f03010b;
        public static final int preference_value_text=0x7f03010c;
        public static final int pull_to_refresh_view=0x7f030110;
        public static final int qvod_pop_tip_toast=0x7f030116;
        public static final int switcher=0x7f03015c;
        public static final int year_month_day_layout=0x7f0301b7;
    }

    public static final class menu {
        public static final int main=0x7f0e0000;
    }

    public static final class string {
        public static final int action_settings=0x7f0a0010;
        public static final int app_name=0x7f0a0001;
        public static final int app_name_spyhole=0x7f0a0097;
        public static final int app_name_spyhole_client=0x7f0a00a3;
        public static final int app_name_spyhole_server=0x7f0a00a2;
        public static final int app_name_videomsg=0x7f0a0098;
        public static final int cancel=0x7f0a0004;
        public static final int confirm=0x7f0a0003;
        public static final int day=0x7f0a000f;
        public static final int detail=0x7f0a0002;
        public static final int hello_world=0x7f0a0011;
        public static final int month=0x7f0a000e;
        public static final int notification_app_name=0x7f0a0000;
        public static final int pull_load_complete=0x7f0a000b;
        public static final int pull_load_more=0x7f0a0006;
        public static final int pull_loading=0x7f0a000c;
        public static final int pull_more=0x7f0a0008;
        public static final int pull_refreshing=0x7f0a000a;
        public static final int pull_release_more=0x7f0a0007;
        public static final int refresh=0x7f0a0005;
        public static final int release_more=0x7f0a0009;
        public static final int sh_tip_transporting_graph=0x7f0a0099;
        public static final int sh_tip_watching_world=0x7f0a009a;
        public static final int tt_device_name_coolpad=0x7f0a008e;
        public static final int tt_device_name_google=0x7f0a008c;
        public static final int tt_device_name_htc=0x7f0a0086;
        public static final int tt_device_name_huawei=0x7f0a0090;
        public static final int tt_device_name_ios=0x7f0a0091;
        public static final int tt_device_name_lenovo=0x7f0a008a;
        public static final int tt_device_name_lg=0x7f0a008b;
        public static final int tt_device_name_meizu=0x7f0a008f;
        public static final int tt_device_name_moto=0x7f0a0088;
        public static final int tt_device_name_nokia=0x7f0a0092;
        public static final int tt_device_name_oppo=0x7f0a008d;
        public static final int tt_device_name_other=0x7f0a0096;
        public static final int tt_device_name_samsung=0x7f0a0087;
        public static final int tt_device_name_sharp=0x7f0a0093;
        public static final int tt_device_name_windows=0x7f0a0094;
        public static final int tt_device_name_xiaomi=0x7f0a0089;
        public static final int tt_device_name_zte=0x7f0a0095;
        public static final int year=0x7f0a000d;
        public static final int sh_screenshot_file_name_prefix=0x7f0a00a0;
        public static final int sh_tip_camera_error=0x7f0a00a1;
        public static final int sh_tip_no_recorders=0x7f0a009b;
        public static final int sh_tip_user_dissolve_room=0x7f0a009e;
        public static final int sh_tip_user_quit=0x7f0a009c;
        public static final int sh_tip_user_terminate_connection=0x7f0a009d;
        public static final int vm_file_name_prefix=0x7f0a009f;
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f090015;
        public static final int AppTheme=0x7f09000a;
        public static final int CirclePageIndicator=0x7f09000b;
        public static final int GreenDroid=0x7f090000;
        public static final int GreenDroid_Animation=0x7f090001;
        public static final int GreenDroid_Animation_PopDown=0x7f090002;
        public static final int GreenDroid_Animation_PopDown_Center=0x7f090005;
        public static final int GreenDroid_Animation_PopDown_Left=0x7f090003;
        public static final int GreenDroid_Animation_PopDown_Right=0x7f090004;
        public static final int GreenDroid_Animation_PopUp=0x7f090006;
        public static final int GreenDroid_Animation_PopUp_Center=0x7f090009;
        public static final int GreenDroid_Animation_PopUp_Left=0x7f090007;
        public static final int GreenDroid_Animation_PopUp_Right=0x7f090008;
        public static final int TextAppearance_TabPageIndicator=0x7f090013;
        public static final int Theme_Base_Dialog=0x7f09000e;
        public static final int Theme_Base_Dialog_Common=0x7f09000f;
        public static final int Theme_PageIndicatorDefaults=0x7f090010;
        public static final int Widget=0x7f090011;
        public static final int Widget_IconPageIndicator=0x7f090014;
        public static final int Widget_TabPageIndicator=0x7f090012;
        public static final int alpha_anim_style=0x7f09000d;
        public static final int menu_anim_style=0x7f09000c;
        public static final int sh_top_tip=0x7f090032;
    }

    public static final class styleable {
        public static final int[] AbsListView={
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f0100ed, 0x7f0100ee, 0x7f0100ef, 0x7f0100f0,
            0x7f0100f1, 0x7f0100f2, 0x7f0100f3, 0x7f0100f4,
            0x7f0100f5
        };
        public static final int AbsListView_fastScrollAlwaysVisible=1;
        public static final int AbsListView_fastScrollEnabled=0;
        public static final int AbsListView_fastScrollOverlayPosition=6;
        public static final int AbsListView_fastScrollPreviewBackgroundLeft=4;
        public static final int AbsListView_fastScrollPreviewBackgroundRight=3;
        public static final int AbsListView_fastScrollTextColor=7;
        public static final int AbsListView_fastScrollThumbDrawable=2;
        public static final int AbsListView_fastScrollTrackDrawable=5;
        public static final int[] ActionBar={
            0x010100d4
        };
        public static final int ActionBar_android_background=0;
        public static final int[] CirclePageIndicator={
            0x010100d4, 0x7f01002c, 0x7f01002d, 0x7f01002e,
            0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
            0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036
        };
        public static final int CirclePageIndicator_android_background=0;
        public static final int CirclePageIndicator_centered=1;
        public static final int CirclePageIndicator_circleNormal=9;
        public static final int CirclePageIndicator_circleSelected=10;
        public static final int CirclePageIndicator_fillColor=2;
        public static final int CirclePageIndicator_orientation=3;
        public static final int CirclePageIndicator_pageColor=11;
        public static final int CirclePageIndicator_radius=4;
        public static final int CirclePageIndicator_snap=5;
        public static final int CirclePageIndicator_strokeColor=6;
        public static final int CirclePageIndicator_strokeWidth=7;
        public static final int CirclePageIndicator_supportStroke=8;
        public static final int[] CoverPanel={
            0x7f010078, 0x7f010079, 0x7f01007a, 0x7f01007b,
            0x7f01007c, 0x7f01007d, 0x7f01007e, 0x7f01007f,
            0x7f010080
        };
        public static final int CoverPanel_animationDuration=0;
        public static final int CoverPanel_closedHandle=8;
        public static final int CoverPanel_content=4;
        public static final int CoverPanel_handle=2;
        public static final int CoverPanel_handle2=3;
        public static final int CoverPanel_linearFlying=5;
        public static final int CoverPanel_openedHandle=7;
        public static final int CoverPanel_position=1;
        public static final int CoverPanel_weight=6;
        public static final int[] FancyCoverFlow={
            0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
            0x7f010043, 0x7f010044
        };
        public static final int FancyCoverFlow_actionDistance=5;
        public static final int FancyCoverFlow_maxRotation=3;
        public static final int FancyCoverFlow_scaleDownGravity=4;
        public static final int FancyCoverFlow_unselectedAlpha=0;
        public static final int FancyCoverFlow_unselectedSaturation=1;
        public static final int FancyCoverFlow_unselectedScale=2;
        public static final int[] HorizontalListView={
            0x010100e0, 0x01010129, 0x010103a5, 0x7f01003e
        };
        public static final int HorizontalListView_android_fadingEdgeLength=0;
        public static final int HorizontalListView_android_divider=1;
        public static final int HorizontalListView_android_requiresFadingEdge=2;
        public static final int HorizontalListView_dividerWidth=3;
        public static final int[] LinePageIndicator={
            0x010100d4, 0x7f01002c, 0x7f010032, 0x7f010062,
            0x7f010063, 0x7f010064, 0x7f010065
        };
        public static final int LinePageIndicator_android_background=0;
        public static final int LinePageIndicator_centered=1;
        public static final int LinePageIndicator_gapWidth=6;
        public static final int LinePageIndicator_lineWidth=5;
        public static final int LinePageIndicator_selectedColor=3;
        public static final int LinePageIndicator_strokeWidth=2;
        public static final int LinePageIndicator_unselectedColor=4;
        public static final int[] PreferenceItemView={
            0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
            0x7f01003b, 0x7f01003c, 0x7f01003d
        };
        public static final int PreferenceItemView_checkValue=4;
        public static final int PreferenceItemView_imageHeight=1;
        public static final int PreferenceItemView_imageValue=5;
        public static final int PreferenceItemView_imageWidth=0;
        public static final int PreferenceItemView_textValue=3;
        public static final int PreferenceItemView_title=2;
        public static final int PreferenceItemView_type=6;
        public static final int[] ProgressBar={
            0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027, 0x7f010028
        };
        public static final int ProgressBar_max=0;
        public static final int ProgressBar_progress=1;
        public static final int ProgressBar_secondaryProgress=2;
        public static final int ProgressBar_indeterminate=3;
        public static final int ProgressBar_indeterminateOnly=4;
        public static final int ProgressBar_indeterminateDrawable=5;
        public static final int ProgressBar_progressDrawable=6;
        public static final int ProgressBar_indeterminateDuration=7;
        public static final int ProgressBar_indeterminateBehavior=8;
        public static final int ProgressBar_minWidth=9;
        public static final int ProgressBar_maxWidth=10;
        public static final int ProgressBar_minHeight=11;
        public static final int ProgressBar_maxHeight=12;
        public static final int ProgressBar_interpolator=13;
        public static final int ProgressBar_bufferCorners=14;
        public static final int[] PullScrollView={
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007, 0x7f010008
        };
        public static final int PullScrollView_content_abs_listview=3;
        public static final int PullScrollView_dispatch_record_last_touch=5;
        public static final int PullScrollView_head_tip=2;
        public static final int PullScrollView_list_paddingTop=6;
        public static final int PullScrollView_load_head_view=4;
        public static final int PullScrollView_refresh_pull=1;
        public static final int PullScrollView_show_refresh=0;
        public static final int[] SimpleProgressBar={
            0x7f010029
        };
        public static final int SimpleProgressBar_progressColor=0;
        public static final int[] TitlePageIndicator={
            0x01010095, 0x01010098, 0x010100d4, 0x7f010062,
            0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069,
            0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d,
            0x7f01006e, 0x7f01006f, 0x7f010070
        };
        public static final int TitlePageIndicator_android_textSize=0;
        public static final int TitlePageIndicator_android_textColor=1;
        public static final int TitlePageIndicator_android_background=2;
        public static final int TitlePageIndicator_selectedColor=3;
        public static final int TitlePageIndicator_clipPadding=4;
        public static final int TitlePageIndicator_footerColor=5;
        public static final int TitlePageIndicator_footerLineHeight=6;
        public static final int TitlePageIndicator_footerIndicatorStyle=7;
        public static final int TitlePageIndicator_footerIndicatorHeight=8;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=9;
        public static final int TitlePageIndicator_footerPadding=10;
        public static final int TitlePageIndicator_linePosition=11;
        public static final int TitlePageIndicator_selectedBold=12;
        public static final int TitlePageIndicator_titlePadding=13;
        public static final int TitlePageIndicator_topPadding=14;
        public static final int[] UnderlinePageIndicator={
            0x010100d4, 0x7f010062, 0x7f010071, 0x7f010072,
            0x7f010073
        };
        public static final int UnderlinePageIndicator_android_background=0;
        public static final int UnderlinePageIndicator_selectedColor=1;
        public static final int UnderlinePageIndicator_fades=2;
        public static final int UnderlinePageIndicator_fadeDelay=3;
        public static final int UnderlinePageIndicator_fadeLength=4;
        public static final int[] UrlImageView={
            0x7f010037, 0x7f010038
        };
        public static final int UrlImageView_imageWidth=0;
        public static final int UrlImageView_imageHeight=1;
        public static final int[] ViewPagerIndicator={
            0x7f01002a, 0x7f01002b, 0x7f01005c, 0x7f01005d,
            0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061
        };
        public static final int ViewPagerIndicator_circlePageIndicatorStyle=0;
        public static final int ViewPagerIndicator_titlePageIndicatorStyle=1;
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=2;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle=3;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=4;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=5;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=6;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=7;
        public static final int[] lock_animation={
            0x7f010000, 0x7f010001
        };
        public static final int lock_animation_lock_base=0;
        public static final int lock_animation_lock_hasp=1;
    }
}
