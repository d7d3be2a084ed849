/*
 * Names the reader's colour resources as int ids; an id is passed to an Android resource lookup
 * and is not itself a colour value.
 */
package com.zalratec.coreepubreader;

public final class R$color {
  public static final int rd_black = 2131165257;

  public static final int rd_epub_tree_list_item_default_color = 2131165259;

  public static final int rd_epub_tree_list_item_pressed_color = 2131165260;

  public static final int rd_epub_tree_menu_item_default_color = 2131165261;

  public static final int rd_epub_tree_menu_item_pressed_color = 2131165262;

  public static final int rd_epub_tree_menu_item_text_default_color = 2131165263;

  public static final int rd_epub_tree_menu_item_text_pressed_color = 2131165264;

  public static final int rd_epub_tree_menu_text_item_selector = 2131165327;

  public static final int rd_gray = 2131165258;

  public static final int rd_text_color1 = 2131165265;

  public static final int rd_text_color2 = 2131165266;

  /**
   * rd_white holds the smallest value in this class, 2131165256, though it is declared last, so no
   * code should infer value order from declaration order.
   */
  public static final int rd_white = 2131165256;
}
