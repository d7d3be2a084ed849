/*
 * Gives each animation resource of the reader a named int constant, so callers pass the constant
 * to an Android resource lookup and no literal id is written elsewhere.
 */
package com.zalratec.coreepubreader;

public final class R$anim {
  public static final int activity_enter = 2130968576;

  public static final int activity_enter2 = 2130968577;

  public static final int activity_exit = 2130968578;

  public static final int rd_push_bottom_in = 2130968632;

  public static final int rd_push_bottom_out = 2130968633;

  public static final int rd_push_top_in = 2130968634;

  public static final int rd_push_top_out = 2130968635;
}
