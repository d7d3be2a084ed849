/*
 * Names the reader's text resources, covering menu labels, reading modes, login, registration and
 * payment prompts, bookmark and contents captions, and error messages, as int ids. A caller passes
 * an id to an Android string lookup, which returns the text for the current locale, so the same
 * constant serves every translation. Persisting one of these numbers ties saved data to this exact
 * numbering.
 */
package com.zalratec.coreepubreader;

public final class R$string {
  public static final int app_name = 2131361793;

  public static final int rd_book_source = 2131362188;

  public static final int rd_buy_button_text = 2131362189;

  public static final int rd_buy_tip = 2131362187;

  /**
   * rd_customer_service_num, 2131362201, is declared among the reading labels but its value falls
   * between rd_order_confirm, 2131362200, and rd_register_user, 2131362202; declaration order here
   * does not follow value order.
   */
  public static final int rd_customer_service_num = 2131362201;

  /**
   * The three mode labels are declared none, page, pan but numbered pan 2131362182, none
   * 2131362183, page 2131362184, so a mode index must map to a name explicitly, not by adding to
   * rd_pan_mode.
   */
  public static final int rd_none_mode = 2131362183;

  public static final int rd_page_mode = 2131362184;

  public static final int rd_pan_mode = 2131362182;

  public static final int rd_read_bg = 2131362185;

  /**
   * rd_layout_loading, 2131362165, starts a run that rises by one per field in declared order
   * through rd_slide_mode at 2131362181, with rd_action_bar_back following at 2131362186.
   */
  public static final int rd_layout_loading = 2131362165;

  public static final int rd_layout_doc_tree = 2131362166;

  public static final int rd_main_layout_paging_progress = 2131362167;

  public static final int rd_main_layout_screen_light = 2131362168;

  public static final int rd_main_layout_text_size = 2131362169;

  public static final int rd_main_layout_read_mode_night = 2131362170;

  public static final int rd_main_layout_more = 2131362171;

  public static final int rd_main_layout_back = 2131362172;

  public static final int rd_main_layout_derectory = 2131362173;

  public static final int rd_main_layout_bookmark = 2131362174;

  public static final int rd_increases_text_size = 2131362175;

  public static final int rd_reduced_text_size = 2131362176;

  public static final int screen_light_system_text = 2131362177;

  public static final int rd_previous_chapater = 2131362178;

  public static final int rd_next_chapater = 2131362179;

  public static final int rd_scroll_page = 2131362180;

  public static final int rd_slide_mode = 2131362181;

  public static final int rd_action_bar_back = 2131362186;

  /**
   * From here on, the message ids other than cmread_smslogin_progressdialog take every value from
   * 2131362131 to 2131362164, but out of declared order: this first one is 2131362143, while
   * rd_CMReadADActivity_connect_work_fail, declared near the end, holds the lowest, 2131362131.
   */
  public static final int rd_CMReadRegisterActivity_regist = 2131362143;

  public static final int rd_CMReadResetPswordActivity_password_reset = 2131362144;

  public static final int rd_CMReadLoginActivity_login = 2131362135;

  public static final int rd_CMReadLoginActivity_login_fail_tip = 2131362136;

  public static final int rd_CMReadPaymentActivity_order = 2131362137;

  public static final int rd_CMReadPaymentActivity_order_tip = 2131362138;

  public static final int rd_CMReadPaymentActivity_order_chapater = 2131362139;

  public static final int rd_CMReadPaymentActivity_order_chapater_tip = 2131362140;

  public static final int rd_CMReadPaymentActivity_order_book = 2131362141;

  public static final int rd_CMReadPaymentActivity_order_book_tip = 2131362142;

  public static final int rd_pay_login_tip = 2131362190;

  public static final int rd_login_user = 2131362191;

  public static final int rd_login_user_content = 2131362192;

  public static final int rd_login_password = 2131362193;

  public static final int rd_login_password_input_tip = 2131362194;

  public static final int rd_pay_login = 2131362195;

  public static final int rd_pay_regsiter = 2131362196;

  public static final int rd_pay_forget_password = 2131362197;

  public static final int rd_order_detail = 2131362198;

  public static final int rd_order_tip = 2131362199;

  public static final int rd_order_confirm = 2131362200;

  public static final int rd_register_user = 2131362202;

  public static final int rd_register_user_tip = 2131362203;

  public static final int rd_register_psword = 2131362204;

  public static final int rd_register_psword_tip = 2131362205;

  public static final int rd_register_psword_input_tip = 2131362206;

  public static final int rd_register_btn_tip = 2131362207;

  public static final int rd_register_tip = 2131362208;

  public static final int rd_new_psword = 2131362209;

  public static final int rd_new_psword_tip = 2131362210;

  public static final int rd_new_psword_input_tip = 2131362211;

  public static final int rd_reset_psword = 2131362212;

  public static final int rd_reset_psword_tip = 2131362213;

  /**
   * rd_no_book_mark_tip, 2131362214, begins the reading and contents captions that rise by one per
   * field through rd_epub_doc_tree_chapter_tips at 2131362226.
   */
  public static final int rd_no_book_mark_tip = 2131362214;

  public static final int rd_read_content_copy = 2131362215;

  public static final int rd_read_content_dictionary = 2131362216;

  public static final int rd_read_content_share = 2131362217;

  public static final int rd_read_content_search = 2131362218;

  public static final int rd_epub_doc_tree_title = 2131362219;

  public static final int rd_epub_doc_bkmark_title = 2131362220;

  public static final int rd_epub_doc_del_bkmark = 2131362221;

  public static final int rd_epub_doc_del_bkmark_cacel = 2131362222;

  public static final int rd_epub_doc_tree_pre_page = 2131362223;

  public static final int rd_epub_doc_tree_next_page = 2131362224;

  public static final int rd_epub_doc_tree_page_tips = 2131362225;

  public static final int rd_epub_doc_tree_chapter_tips = 2131362226;

  /**
   * The rd_CMEpubReaderActivity messages run 2131362145 to 2131362153 in declared order and are
   * distinct from rd_EpubReaderActivity_data_wrong and rd_EpubReaderActivity_content_source_wrong
   * at 2131362161 and 2131362162 despite the similar names; each error path must pass the id of
   * the message it means to show.
   */
  public static final int rd_CMEpubReaderActivity_data_wrong = 2131362145;

  public static final int rd_CMEpubReaderActivity_connect_network_timeout = 2131362146;

  public static final int rd_CMEpubReaderActivity_parse_doctree_fail = 2131362147;

  public static final int rd_CMEpubReaderActivity_connect_network_fail_and_check = 2131362148;

  public static final int rd_CMEpubReaderActivity_download_chapater_data_fail = 2131362149;

  public static final int rd_CMEpubReaderActivity_download_chapater_data_unsupport = 2131362150;

  public static final int rd_CMEpubReaderActivity_add_to_bookshelf = 2131362151;

  public static final int rd_CMEpubReaderActivity_add_to_bookshelf_ok = 2131362152;

  public static final int rd_CMEpubReaderActivity_add_to_bookshelf_cancel = 2131362153;

  public static final int rd_CMEpubTreesActivity_connect_network_fail_and_check = 2131362154;

  public static final int rd_SettingPopWindow_end_chapater = 2131362155;

  public static final int rd_SettingPopWindow_start_chapater = 2131362156;

  public static final int rd_SettingPopWindow_max_text_size = 2131362157;

  public static final int rd_SettingPopWindow_min_text_size = 2131362158;

  public static final int rd_SettingPopWindow_readmode_light = 2131362159;

  public static final int rd_SettingPopWindow_readmode_night = 2131362160;

  public static final int rd_EpubReaderActivity_data_wrong = 2131362161;

  public static final int rd_EpubReaderActivity_content_source_wrong = 2131362162;

  public static final int rd_EpubReaderActivity_pay_fail = 2131362163;

  public static final int rd_EpubTreesActivity_pay_fail = 2131362164;

  public static final int rd_CMReadADActivity_connect_work_fail = 2131362131;

  public static final int rd_CMReadADActivity_buy_fail = 2131362132;

  /**
   * cmread_smslogin_progressdialog, 2131362227, holds the highest value in this class while
   * sitting between the rd_CMReadADActivity and rd_cmlogic_dialog entries, whose values are
   * 2131362131 to 2131362134.
   */
  public static final int cmread_smslogin_progressdialog = 2131362227;

  public static final int rd_cmlogic_dialog_handing = 2131362133;

  public static final int rd_cmlogic_dialog_waiting = 2131362134;
}
