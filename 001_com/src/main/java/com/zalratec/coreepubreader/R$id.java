/*
 * Names the view ids used across the reader's layouts, covering dialogs, menu bars, bookmark and
 * contents lists, reading settings and payment screens, as int constants. Code finds a view by
 * passing one of these to a lookup on an inflated layout, or compares a clicked view's id against
 * them, which works in switch statements because every field is a compile-time constant. A lookup
 * only finds a view that carries the id in the layout it searches.
 */
package com.zalratec.coreepubreader;

public final class R$id {
  public static final int book_name = 2131100737;

  /**
   * btnBuy, 2131099967, and the other ids below 2131100082, namely title at 2131099785, back at
   * 2131099935, tvN at 2131099938, imgBookPic at 2131099959 and textView at 2131100009, lie apart
   * from the rest, so no range check over this class's values can stand in for a name comparison.
   */
  public static final int btnBuy = 2131099967;

  public static final int btn_forgot_psw = 2131100357;

  public static final int btn_left = 2131100091;

  public static final int btn_right = 2131100092;

  public static final int book_mark = 2131100679;

  public static final int book_mark_content = 2131100730;

  public static final int book_mark_date = 2131100728;

  public static final int book_mark_layout = 2131100678;

  public static final int book_mark_page_index = 2131100729;

  public static final int book_mark_tag = 2131100675;

  public static final int bookmark_btn = 2131100744;

  public static final int bookmark_btn_layout = 2131100743;

  public static final int bookmark_selection_bar = 2131100745;

  public static final int bottom_menu_mode_img = 2131100691;

  public static final int bottom_menu_mode_text = 2131100692;

  /**
   * cancel_delete_bkmark_menu 2131100755, delete_bkmark_menu 2131100754 and
   * delete_bkmark_menu_layout 2131100753 are three separate ids, so a click handler telling delete
   * from cancel must compare against the exact constant.
   */
  public static final int cancel_delete_bkmark_menu = 2131100755;

  public static final int chapater_name = 2131100723;

  public static final int chapater_page_count = 2131100757;

  public static final int chapater_price = 2131100724;

  public static final int chapater_tip_layout = 2131100696;

  public static final int content_container = 2131100720;

  public static final int delete_bkmark_menu = 2131100754;

  public static final int delete_bkmark_menu_layout = 2131100753;

  public static final int dialog_checkbox = 2131100095;

  public static final int dialog_message = 2131100094;

  public static final int dialog_title = 2131100088;

  public static final int epub_back = 2131100752;

  public static final int epub_contents_layout = 2131100680;

  public static final int epub_read_mode = 2131100690;

  public static final int epub_read_more = 2131100694;

  public static final int epub_read_progress = 2131100684;

  public static final int epub_size_change = 2131100682;

  public static final int epub_text_light = 2131100686;

  public static final int epub_text_size = 2131100688;

  public static final int epub_tree_book_title_layout = 2131100736;

  public static final int epub_tree_title = 2131100739;

  public static final int epub_view_container = 2131100670;

  public static final int epub_view_load_layout = 2131100671;

  /**
   * The seven flip_page_animate ids span 2131100707 to 2131100713 but not in declared order:
   * flip_page_animate_slide_out is 2131100707 and flip_page_animate_none is 2131100713, so a
   * switch must list each name rather than treat the run as an ordered scale of modes.
   */
  public static final int flip_page_animate_left_line = 2131100708;

  public static final int flip_page_animate_middle_line = 2131100710;

  public static final int flip_page_animate_none = 2131100713;

  public static final int flip_page_animate_page = 2131100711;

  public static final int flip_page_animate_right_line = 2131100712;

  public static final int flip_page_animate_slide_out = 2131100707;

  public static final int flip_page_animate_translation = 2131100709;

  public static final int image_line = 2131100089;

  public static final int linear_dialog_panel = 2131100090;

  public static final int loginBtn = 2131100722;

  public static final int main = 2131100731;

  public static final int main_view = 2131100758;

  public static final int menu_layout = 2131100681;

  public static final int imgBookPic = 2131099959;

  /**
   * The nav and bookmark entries each come as a layout, button and selection-bar id with rising
   * values: nav_btn_layout 2131100740, nav_btn 2131100741, nav_selection_bar 2131100742, then the
   * bookmark trio from 2131100743 to 2131100745.
   */
  public static final int nav_btn = 2131100741;

  public static final int nav_btn_layout = 2131100740;

  public static final int nav_selection_bar = 2131100742;

  public static final int next_chapater = 2131100704;

  public static final int paging_progress = 2131100701;

  public static final int payBtn = 2131100725;

  public static final int pop_layout = 2131100683;

  public static final int pre_chapater = 2131100702;

  public static final int product_list_container = 2131100751;

  /**
   * progressbar, 2131100104, and wait_pb, 2131100672, are distinct ids, so code reaching a
   * progress view must use the one its layout declares.
   */
  public static final int progressbar = 2131100104;

  public static final int pwd = 2131100082;

  /**
   * The six read_bg ids run from read_bg_white, 2131100714, to read_bg_red, 2131100719, while the
   * fields are declared alphabetically, so mapping a background choice to an index must go through
   * the names, not through value minus read_bg_white.
   */
  public static final int read_bg_gray = 2131100715;

  public static final int read_bg_light_green = 2131100716;

  public static final int read_bg_orange = 2131100718;

  public static final int read_bg_red = 2131100719;

  public static final int read_bg_white = 2131100714;

  public static final int read_bg_yellow = 2131100717;

  public static final int read_mode_bar = 2131100693;

  public static final int read_more_bar = 2131100695;

  public static final int read_progress_bar = 2131100685;

  public static final int read_progress_change = 2131100703;

  public static final int registerBtn = 2131100085;

  public static final int reading_menu_dictionary_button = 2131100733;

  public static final int reading_menu_search__button = 2131100735;

  public static final int reading_menu_share_button = 2131100734;

  public static final int reading_menu_textcopy_button = 2131100732;

  public static final int root_view = 2131100669;

  public static final int screen_light_change = 2131100705;

  public static final int screen_light_mode = 2131100706;

  public static final int scroll_chapater_index = 2131100698;

  public static final int scroll_chapater_name = 2131100697;

  public static final int size_enlarge = 2131100700;

  public static final int size_narrow = 2131100699;

  public static final int telNum = 2131100721;

  public static final int text_light_bar = 2131100687;

  public static final int text_size_bar = 2131100689;

  public static final int title = 2131099785;

  public static final int top_menu_divide_line = 2131100677;

  public static final int top_menu_layout = 2131100676;

  public static final int top_view_shadow = 2131100738;

  public static final int tree_progress_layout = 2131100746;

  public static final int tree_progress_next_page = 2131100750;

  public static final int tree_progress_pre_page = 2131100748;

  public static final int tree_progress_scroll_tips = 2131100756;

  public static final int tree_progress_seekbar = 2131100749;

  public static final int tree_progress_tips = 2131100747;

  public static final int tvN = 2131099938;

  public static final int wait_pb = 2131100672;

  public static final int wait_pb_inverse = 2131100673;

  public static final int wait_tx = 2131100674;

  public static final int wx_tip = 2131100726;

  public static final int wx_tip_content = 2131100727;

  public static final int textView = 2131100009;

  public static final int back = 2131099935;
}
