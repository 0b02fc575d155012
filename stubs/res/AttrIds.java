// Stand-in for a library's attribute ids: the attrs declared in src/main/res/values/attrs.xml.
package res;

import fenredor.black.camera.R;

public final class AttrIds {
    public static final int theme = R.attr.theme;
    public static final int themeOverlay = R.attr.themeOverlay;
}
