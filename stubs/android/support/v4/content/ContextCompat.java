// Stands in for android.support.v4.content.ContextCompat (support library v4): the framework
// Context calls it wrapped.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    /**
     * Needs API 21, unlike the support library.
     */
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
