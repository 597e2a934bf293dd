/*
 * Parses a color state list from XML. It skips to the first start tag, requires that tag to be
 * selector, and turns each item child into one state spec and one color, reading attributes
 * through the theme when one is given. Each item's color has its alpha scaled by an alpha
 * attribute. The collected arrays are cut to the item count before the ColorStateList is built.
 */
package android.support.v7.c.a;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.b.a_2;
import android.support.v7.a.k;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class a
{
  /**
   * Scales the color's alpha by alphaMod, rounding to nearest, and passes the result with the
   * color to a_2.b; for example, alpha 200 with alphaMod 0.5 gives 100.
   */
  private static int a(int color, float alphaMod)
  {
    return a_2.b(color, Math.round(alphaMod * Color.alpha(color)));
  }

  public static ColorStateList a(Resources resources, XmlPullParser parser, Resources.Theme theme)
    throws IOException, XmlPullParserException
  {
    AttributeSet attrs = Xml.asAttributeSet(parser);
    // Event type 2 is START_TAG and 1 is END_DOCUMENT, so a document with no element ends the loop
    // and throws.
    int type;
    do
      type = parser.next();
    while ((type != 2) && (type != 1));
    if (type != 2)
      throw new XmlPullParserException("No start tag found");
    return a(resources, parser, attrs, theme);
  }

  private static ColorStateList a(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
    throws IOException, XmlPullParserException
  {
    String name = parser.getName();
    if (!name.equals("selector"))
      throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
    return b(resources, parser, attrs, theme);
  }

  private static TypedArray a(Resources resources, Resources.Theme theme, AttributeSet attrs, int[] styleable)
  {
    // Attribute references in an item are resolved against a theme only when a theme is supplied.
    if (theme == null)
      return resources.obtainAttributes(attrs, styleable);
    return theme.obtainStyledAttributes(attrs, styleable, 0, 0);
  }

  private static ColorStateList b(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
    throws IOException, XmlPullParserException
  {
    // Items count only at the selector's direct child depth. The loop stops at the end of the
    // document or at the end tag that closes the selector.
    int innerDepth = parser.getDepth() + 1;
    int[][] stateSpecs = new int[20][];
    int[] colors = new int[stateSpecs.length];
    int count = 0;
    while (true)
    {
      int type = parser.next();
      if (type == 1)
        break;
      int depth = parser.getDepth();
      if ((depth < innerDepth) && (type == 3))
        break;
      if ((type == 2) && (depth <= innerDepth) && (parser.getName().equals("item")))
      {
        TypedArray array = a(resources, theme, attrs, k.ColorStateListItem);
        int baseColor = array.getColor(k.ColorStateListItem_android_color, -65281);
        float alphaMod = 1.0F;
        // android:alpha takes precedence over the app alpha attribute; with neither present, 1.0
        // keeps the color's own alpha.
        if (array.hasValue(k.ColorStateListItem_android_alpha))
          alphaMod = array.getFloat(k.ColorStateListItem_android_alpha, 1.0F);
        else if (array.hasValue(k.ColorStateListItem_alpha))
          alphaMod = array.getFloat(k.ColorStateListItem_alpha, 1.0F);
        array.recycle();
        int stateCount = 0;
        int attributeCount = attrs.getAttributeCount();
        int[] stateSpec = new int[attributeCount];
        for (int index = 0; index < attributeCount; index++)
        {
          int stateResId = attrs.getAttributeNameResource(index);
          // every attribute other than color and alpha is a state flag
          if ((stateResId != android.R.attr.color) && (stateResId != android.R.attr.alpha)
              && (stateResId != android.support.v7.a.b.alpha))
          {
            // A state set to false is stored as a negated id, so state_pressed="false" matches
            // only when pressed is absent.
            if (!attrs.getAttributeBooleanValue(index, false))
              stateResId = -stateResId;
            stateSpec[stateCount] = stateResId;
            stateCount++;
          }
        }
        // stateSpec was sized for every attribute; trimming keeps only the first stateCount
        // entries.
        int[] trimmedSpec = StateSet.trimStateSet(stateSpec, stateCount);
        int color = a(baseColor, alphaMod);
        if ((count != 0) && (trimmedSpec.length == 0)) {}
        colors = d.a(colors, count, color);
        stateSpecs = (int[][])d.a(stateSpecs, count, trimmedSpec);
        count++;
      }
    }
    // Copies the first count entries into exact-size arrays; a selector with no items yields empty
    // arrays.
    int[] finalColors = new int[count];
    int[][] finalStateSpecs = new int[count][];
    System.arraycopy(colors, 0, finalColors, 0, count);
    System.arraycopy(stateSpecs, 0, finalStateSpecs, 0, count);
    return new ColorStateList(finalStateSpecs, finalColors);
  }
}
