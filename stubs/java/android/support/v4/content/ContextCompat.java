// Stand-in for android.support.v4.content.ContextCompat (Android support library): getDrawable only.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    /**
     * Unlike the support library, always calls Context.getDrawable, which needs API 21.
     */
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
