/*
 * Holds four int constants named for card view colors; because they are assigned in the static
 * block rather than inline, callers do not inline them at compile time.
 */
package android.support.v7.b;

public final class b
{
  public static final int cardview_dark_background;
  public static final int cardview_light_background;
  public static final int cardview_shadow_end_color;
  public static final int cardview_shadow_start_color;

  static
  {
    cardview_dark_background = 2131492885;
    cardview_light_background = 2131492886;
    cardview_shadow_end_color = 2131492887;
    cardview_shadow_start_color = 2131492888;
  }
}
