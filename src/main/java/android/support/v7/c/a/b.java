/*
 * Resolves a ColorStateList for a resource id. On API 23 and later it uses the platform. Below
 * that it tries a per-Context cache, then inflates the XML with a.a and caches the result; if that
 * yields null, it returns android.support.v4.content.c.b instead. Every cache read and write holds
 * the c_2 lock, and each entry records the Configuration it was built under so that d can drop it
 * after a change.
 */
package android.support.v7.c.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.ar;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class b
{
  /**
   * One TypedValue per thread, which e reuses instead of allocating on every lookup.
   */
  private static final ThreadLocal a_3 = new ThreadLocal();
  /**
   * Weak keys let a Context's cache be dropped once the Context is no longer strongly reachable.
   */
  private static final WeakHashMap b = new WeakHashMap(0);
  private static final Object c_2 = new Object();

  private static void a(Context context, int resId, ColorStateList colorStateList)
  {
    synchronized (c_2)
    {
      SparseArray cache = (SparseArray)b.get(context);
      if (cache == null)
      {
        cache = new SparseArray();
        b.put(context, cache);
      }
      cache.append(resId, new c(colorStateList, context.getResources().getConfiguration()));
      return;
    }
  }

  public static ColorStateList a(Context context, int resId)
  {
    if (Build.VERSION.SDK_INT >= 23)
      return context.getColorStateList(resId);
    ColorStateList colorStateList = d(context, resId);
    if (colorStateList == null)
    {
      colorStateList = c(context, resId);
      // Only successful inflations are cached, so a plain color or a failed parse goes through c
      // again on each call.
      if (colorStateList != null)
        a(context, resId, colorStateList);
      else
        return android.support.v4.content.c.b(context, resId);
    }
    return colorStateList;
  }

  private static ColorStateList d(Context context, int resId)
  {
    synchronized (c_2)
    {
      SparseArray cache = (SparseArray)b.get(context);
      if ((cache != null) && (cache.size() > 0))
      {
        c entry = (c)cache.get(resId);
        if (entry != null)
        {
          // cached entries are only valid for the configuration they were created with
          if (entry.b.equals(context.getResources().getConfiguration()))
            return entry.a;
          // A stale entry is removed so the next call inflates it again under the new
          // configuration.
          cache.remove(resId);
        }
      }
      return null;
    }
  }

  public static Drawable b(Context context, int resId)
  {
    return ar.a().a(context, resId);
  }

  private static TypedValue a()
  {
    TypedValue value = (TypedValue)a_3.get();
    if (value == null)
    {
      value = new TypedValue();
      a_3.set(value);
    }
    return value;
  }

  private static ColorStateList c(Context context, int resId)
  {
    ColorStateList colorStateList = null;
    if (!e(context, resId))
    {
      Resources resources = context.getResources();
      XmlResourceParser parser = resources.getXml(resId);
      try
      {
        colorStateList = a.a(resources, parser, context.getTheme());
      }
      catch (Exception exception)
      {
        // Any parse failure is logged and leaves null, which sends the caller to the fallback;
        // finally closes the parser in every case.
        Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", exception);
      }
      finally
      {
        parser.close();
      }
    }
    return colorStateList;
  }

  private static boolean e(Context context, int resId)
  {
    Resources resources = context.getResources();
    TypedValue value = a();
    resources.getValue(resId, value, true);
    // types 28..31 are plain color integers
    return (value.type >= 28) && (value.type <= 31);
  }
}
