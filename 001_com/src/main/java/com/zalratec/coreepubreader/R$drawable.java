/*
 * Names each drawable resource the reader refers to, such as battery icons, menu button states,
 * selection bars and page thumbnails, as an int id. Callers hand a constant to an Android resource
 * lookup, which resolves it against the app's resource table. Each field is a static final int
 * with a literal initializer, so Java copies its value into every class that uses it and allows it
 * as a switch case label; after any value changes, every class that uses it must be recompiled.
 */
package com.zalratec.coreepubreader;

public final class R$drawable {
  /**
   * blue_loading, 2130837783, and bule_title_dialog_bg, 2130838057, lie well below the rd_ entries
   * that start at rd_battery_100, 2130838817, so a range test from rd_battery_100 to
   * rd_tree_back_press would miss them.
   */
  public static final int blue_loading = 2130837783;

  public static final int bule_title_dialog_bg = 2130838057;

  public static final int checkbox = 2130838068;

  public static final int checkbox_check = 2130838072;

  public static final int checkbox_nor = 2130838074;

  public static final int light_mode_select = 2130838722;

  public static final int progress_refresh_rotate = 2130838790;

  /**
   * The battery constants hold consecutive values, rd_battery_100 at 2130838817 through
   * rd_battery_white_charge at 2130838824, but an icon must still be chosen by name, because
   * adding an offset to rd_battery_100 depends on this exact numbering.
   */
  public static final int rd_battery_100 = 2130838817;

  public static final int rd_battery_30 = 2130838818;

  public static final int rd_battery_60 = 2130838819;

  public static final int rd_battery_charge = 2130838820;

  public static final int rd_battery_white_100 = 2130838821;

  public static final int rd_battery_white_30 = 2130838822;

  public static final int rd_battery_white_60 = 2130838823;

  public static final int rd_battery_white_charge = 2130838824;

  public static final int rd_bg_actionbar = 2130838825;

  public static final int rd_bg_actionbar_button_back = 2130838826;

  public static final int rd_bg_actionbar_button_back_normal = 2130838827;

  public static final int rd_bg_actionbar_button_back_pressed = 2130838828;

  public static final int rd_bg_round_rect_shadow = 2130838829;

  /**
   * From rd_bottom_menu_ani_left_btn_default, 2130838830, the bottom-menu ids rise by one per
   * field in declared order up to rd_bottom_menu_ver_divide_line2, 2130838857; the default,
   * pressed and selector ids of one button are three distinct values, so passing the default id
   * never yields the selector resource.
   */
  public static final int rd_bottom_menu_ani_left_btn_default = 2130838830;

  public static final int rd_bottom_menu_ani_left_btn_pressed = 2130838831;

  public static final int rd_bottom_menu_ani_left_btn_select_selector = 2130838832;

  public static final int rd_bottom_menu_ani_left_btn_selector = 2130838833;

  public static final int rd_bottom_menu_ani_middle_btn_default = 2130838834;

  public static final int rd_bottom_menu_ani_middle_btn_pressed = 2130838835;

  public static final int rd_bottom_menu_ani_middle_btn_select_selector = 2130838836;

  public static final int rd_bottom_menu_ani_middle_btn_selector = 2130838837;

  public static final int rd_bottom_menu_ani_right_btn_default = 2130838838;

  public static final int rd_bottom_menu_ani_right_btn_pressed = 2130838839;

  public static final int rd_bottom_menu_ani_right_btn_select_selector = 2130838840;

  public static final int rd_bottom_menu_ani_right_btn_selector = 2130838841;

  public static final int rd_bottom_menu_chage_size_default = 2130838842;

  public static final int rd_bottom_menu_chage_size_pressed = 2130838843;

  public static final int rd_bottom_menu_chage_size_selector = 2130838844;

  public static final int rd_bottom_menu_hori_divide_line = 2130838845;

  public static final int rd_bottom_menu_light = 2130838846;

  public static final int rd_bottom_menu_light_big = 2130838847;

  public static final int rd_bottom_menu_mode_light = 2130838848;

  public static final int rd_bottom_menu_mode_night = 2130838849;

  public static final int rd_bottom_menu_more = 2130838850;

  public static final int rd_bottom_menu_progress = 2130838851;

  public static final int rd_bottom_menu_seekbar_drag_default = 2130838852;

  public static final int rd_bottom_menu_seekbar_drag_pressed = 2130838853;

  public static final int rd_bottom_menu_selection_bar = 2130838854;

  public static final int rd_bottom_menu_size = 2130838855;

  public static final int rd_bottom_menu_ver_divide_line = 2130838856;

  public static final int rd_bottom_menu_ver_divide_line2 = 2130838857;

  public static final int rd_btn_buy_selector = 2130838858;

  public static final int rd_btn_light_blue = 2130838859;

  public static final int rd_btn_light_blue_nor = 2130838860;

  public static final int rd_btn_light_blue_press = 2130838861;

  public static final int rd_buy_dot = 2130838862;

  /**
   * rd_default_loading, 2130838863, is a separate id from blue_loading, 2130837783; which one a
   * loading view shows depends only on which constant the caller passes.
   */
  public static final int rd_default_loading = 2130838863;

  public static final int rd_epub_tree_back_default = 2130838864;

  public static final int rd_epub_tree_back_pressed = 2130838865;

  public static final int rd_epub_tree_back_selector = 2130838866;

  public static final int rd_epub_tree_bkname_title_bg = 2130838867;

  public static final int rd_epub_tree_list_divider_line = 2130838868;

  public static final int rd_epub_tree_list_item_selector = 2130838869;

  public static final int rd_epub_tree_menu_item_selector = 2130838870;

  public static final int rd_epub_tree_title_selection_bar = 2130838871;

  public static final int rd_epub_tree_top_shadow = 2130838872;

  public static final int rd_epub_tree_top_view_bg = 2130838873;

  public static final int rd_icon_buy_down = 2130838874;

  public static final int rd_icon_buy_normal = 2130838875;

  public static final int rd_icon_line = 2130838876;

  public static final int rd_progress_bg = 2130838877;

  public static final int rd_reading__layout_view__show_bg = 2130838878;

  public static final int rd_reading__menu_button_view__pressed = 2130838879;

  public static final int rd_reading__menu_button_view__selector = 2130838880;

  public static final int rd_reading__menu_button_view__split = 2130838881;

  public static final int rd_reading__text_selector_view__bg = 2130838882;

  public static final int rd_setting_epub_light_seekbar_drag_bg = 2130838883;

  public static final int rd_setting_light_seekbar_img = 2130838884;

  /**
   * rd_thumb0 to rd_thumb7 hold 2130838885 to 2130838892, so rd_thumb0 + 7 equals rd_thumb7 with
   * these values; indexing thumbs by offset is only correct while that run stays unbroken, whereas
   * picking the named field always is.
   */
  public static final int rd_thumb0 = 2130838885;

  public static final int rd_thumb1 = 2130838886;

  public static final int rd_thumb2 = 2130838887;

  public static final int rd_thumb3 = 2130838888;

  public static final int rd_thumb4 = 2130838889;

  public static final int rd_thumb5 = 2130838890;

  public static final int rd_thumb6 = 2130838891;

  public static final int rd_thumb7 = 2130838892;

  /**
   * The top-menu back, bookmark and nav entries each come as default, pressed and selector ids;
   * rd_top_menu_bkmark_select and its selector, 2130838898 and 2130838899, add a selected variant
   * beside the plain bookmark selector at 2130838900.
   */
  public static final int rd_top_menu_back_default = 2130838893;

  public static final int rd_top_menu_back_pressed = 2130838894;

  public static final int rd_top_menu_back_selector = 2130838895;

  public static final int rd_top_menu_bkmark_default = 2130838896;

  public static final int rd_top_menu_bkmark_pressed = 2130838897;

  public static final int rd_top_menu_bkmark_select = 2130838898;

  public static final int rd_top_menu_bkmark_select_selector = 2130838899;

  public static final int rd_top_menu_bkmark_selector = 2130838900;

  public static final int rd_top_menu_nav_default = 2130838901;

  public static final int rd_top_menu_nav_pressed = 2130838902;

  public static final int rd_top_menu_nav_selector = 2130838903;

  public static final int rd_tree_back_normal = 2130838904;

  public static final int rd_tree_back_press = 2130838905;

  /**
   * switch_off and switch_on, 2130839102 and 2130839103, are the highest values in this class,
   * well above rd_tree_back_press at 2130838905.
   */
  public static final int switch_off = 2130839102;

  public static final int switch_on = 2130839103;
}
