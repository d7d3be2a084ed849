/*
 * Names the reader's themes, animation styles and text appearance styles as int ids; rd_AppTheme
 * holds the lowest value, 2131296315, though CustomCheckboxTheme is declared first.
 */
package com.zalratec.coreepubreader;

public final class R$style {
  public static final int CustomCheckboxTheme = 2131296321;

  public static final int rd_AnimBottom = 2131296316;

  public static final int rd_AppTheme = 2131296315;

  public static final int rd_PopupAnimation = 2131296317;

  public static final int rd_reading__menu__text = 2131296318;

  public static final int rd_setting_text = 2131296319;

  public static final int rd_setting_text_two_line = 2131296320;
}
