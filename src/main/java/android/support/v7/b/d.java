/*
 * Holds four style ints. Only CardView is set in the static block, so it alone is not inlined into
 * callers at compile time.
 */
package android.support.v7.b;

public final class d
{
  public static final int Base_CardView = 2131230880;
  public static final int CardView;
  public static final int CardView_Dark = 2131230928;
  public static final int CardView_Light = 2131230929;

  static
  {
    CardView = 2131230860;
  }
}
