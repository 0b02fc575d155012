// Stand-in for a library's theme-attribute reader: a boolean attr of the context's theme.
package t3;

import android.content.Context;
import android.util.TypedValue;

public final class b_2 {
    public static boolean b(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }
}
