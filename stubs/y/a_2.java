// Stand-in for a library's colour helper: sets a colour's alpha (androidx.core).
package y;

import androidx.core.graphics.ColorUtils;

public final class a_2 {
    public static int d(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
