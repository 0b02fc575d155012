// Stand-in for a library's attribute ids: the attrs declared in src/main/res/values/attrs.xml.
package k3;

import fenredor.black.camera.R;

public final class b_2 {
    public static final int u = R.attr.tintEnabled;
    public static final int t = R.attr.tintColor;
    public static final int r = R.attr.tintTargetColor;
}
