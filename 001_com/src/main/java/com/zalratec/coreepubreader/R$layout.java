/*
 * Names the reader's layout resources, from shared dialogs to the reading, contents, settings and
 * payment screens, as int ids that are passed to an Android inflate or content-view call.
 */
package com.zalratec.coreepubreader;

public final class R$layout {
  public static final int common_dialog = 2130903131;

  public static final int dialog_custom_view = 2130903133;

  public static final int dialog_progress = 2130903138;

  /**
   * The rd_ layouts hold consecutive values in declared order, rd_activity_main at 2130903331
   * through rd_zl_android_widget at 2130903352, whereas common_dialog, dialog_custom_view and
   * dialog_progress sit at 2130903131, 2130903133 and 2130903138; any lookup should use the names,
   * since stored or computed numbers depend on this exact assignment.
   */
  public static final int rd_activity_main = 2130903331;

  public static final int rd_change_epub_size = 2130903332;

  public static final int rd_change_paging_progress = 2130903333;

  public static final int rd_change_read_progress = 2130903334;

  public static final int rd_change_screen_brightness = 2130903335;

  public static final int rd_change_scroll_animation = 2130903336;

  public static final int rd_cm_downcontent_layout = 2130903337;

  public static final int rd_cm_list_progress_bar_item = 2130903338;

  public static final int rd_cm_paging_loading_layout = 2130903339;

  public static final int rd_cm_pay_ad_activity = 2130903340;

  public static final int rd_cm_pay_login_activity = 2130903341;

  public static final int rd_cm_pay_payment_activity = 2130903342;

  public static final int rd_cm_pay_register_activity = 2130903343;

  public static final int rd_cm_pay_reset_psword_activity = 2130903344;

  public static final int rd_cm_read_head_layout = 2130903345;

  public static final int rd_empty_book_mark = 2130903346;

  public static final int rd_epub_book_mark_list_item = 2130903347;

  public static final int rd_epub_read_pop_layout = 2130903348;

  public static final int rd_epub_tree_layout = 2130903349;

  public static final int rd_epub_tree_list_item = 2130903350;

  public static final int rd_loading_page = 2130903351;

  public static final int rd_zl_android_widget = 2130903352;
}
