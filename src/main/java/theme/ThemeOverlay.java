/*
 * Builds the context a view should inflate with when its attributes name a material theme overlay.
 * wrapWithOverlay looks up the overlay from the view's attributes and default style and wraps the
 * context in it. It then re-applies any theme set directly on the view, so that theme wins over
 * the overlay's values.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Wraps a context in the theme overlay given by the attributes, so inflation
 * uses the correctly themed resources. The "android:theme" attribute takes
 * precedence over the app's theme attribute.
 */
public class ThemeOverlay {
    private static final int[] themeAttrs = {
            android.R.attr.theme,
            R.attr.theme};
    private static final int[] overlayAttrs = {
            R.attr.materialThemeOverlay};


    private static int resolveThemeId(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, themeAttrs);
        // Indices follow the order of themeAttrs, and 0 means the attribute is unset.
        int themeId = ta.getResourceId(0, 0);
        int type    = ta.getResourceId(1, 0);
        ta.recycle();
        if (themeId == 0) {
            themeId = type;
        }
        return themeId;
    }

    private static int resolveOverlayId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int overlayId = ta.getResourceId(0, 0);
        ta.recycle();
        return overlayId;
    }


    public static Context wrapWithOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        int themeOverlayId = resolveOverlayId(context, attrs, defStyleAttr, defStyleRes);

        // Wrapping is skipped when the context already carries this exact overlay, so repeated
        // inflation does not stack it. An overlay id of 0 also returns the context unchanged.
        boolean isAlreadyWrapped =
                (context instanceof ContextThemeWrapper) &&
                        (((ContextThemeWrapper) context).getThemeResId() == themeOverlayId);

        if (themeOverlayId != 0 && !isAlreadyWrapped) {
            ContextThemeWrapper overlay = new ContextThemeWrapper(context, themeOverlayId);
            int themeId = resolveThemeId(context, attrs);
            if (themeId != 0) {
                // Passing true as the force flag lets the view's own theme override values the
                // overlay already set.
                overlay.getTheme().applyStyle(themeId, true);
            }
            return overlay;
        }
        return context;
    }

}
