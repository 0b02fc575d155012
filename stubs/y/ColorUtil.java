// Stand-in for a library's colour helper: sets a colour's alpha (androidx.core).
package y;

import androidx.core.graphics.ColorUtils;

public final class ColorUtil {
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
