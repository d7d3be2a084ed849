/*
 * Names the reader's spacing and font-size dimension resources as int ids for Android resource
 * lookups.
 */
package com.zalratec.coreepubreader;

public final class R$dimen {
  public static final int rd_epub_read_type_setting_top_view_height = 2131230839;

  public static final int rd_epub_tree_nobkmark_tip_text_size = 2131230840;

  public static final int rd_epub_view_base_fontsize = 2131230836;

  public static final int rd_epub_view_horizontal_space = 2131230834;

  public static final int rd_epub_view_text_spacing = 2131230838;

  public static final int rd_epub_view_title_fontsize = 2131230837;

  /**
   * rd_epub_view_vertual_space, 2131230835, is exactly one above rd_epub_view_horizontal_space,
   * 2131230834, yet is declared six fields later; neighbouring values carry no meaning beyond
   * identity.
   */
  public static final int rd_epub_view_vertual_space = 2131230835;
}
