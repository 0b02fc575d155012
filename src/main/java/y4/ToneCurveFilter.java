/*
 * Strip entry built from a shadow colour, a highlight colour and an intensity, all stored at
 * construction and passed to a new ShadowHighlightFilter on each createRenderer call. Unlike its
 * siblings it takes no Context.
 */
package y4;

import android.content.Context;

import app.filter.ShadowHighlightFilter;
import c5.FilterRenderer;

public class ToneCurveFilter extends FilterItem {
    private final float[] shadowColour;
    private final float[] highlightColour;
    private final float intensity;

    public ToneCurveFilter(String name, float[] shadowColour, float[] highlightColour, float intensity) {
        super(name);
        // The arrays are stored by reference, so changing them afterwards changes what later
        // createRenderer calls pass on.
        this.shadowColour = shadowColour;
        this.highlightColour = highlightColour;
        this.intensity = intensity;
    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        return new ShadowHighlightFilter(shadowColour, highlightColour, intensity);
    }
}
