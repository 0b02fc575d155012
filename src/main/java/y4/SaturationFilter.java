/*
 * Strip entry returning a new SaturationFilter at factor 1.5, which the pipeline test sees reach
 * u_Saturation unchanged.
 */
package y4;

import android.content.Context;

import c5.FilterRenderer;

public class SaturationFilter extends FilterItem {
    public SaturationFilter(Context context, String name) {
        super(name);
    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        return new app.filter.SaturationFilter(1.5f);
    }
}
