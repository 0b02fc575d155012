/*
 * Strip entry whose renderer is a new BrannanFilter built with the context; the pipeline test sees
 * it draw once per frame.
 */
package y4;

import android.content.Context;

import app.filter.BrannanFilter;
import c5.FilterRenderer;

public class VintageFilter extends FilterItem {
    public VintageFilter(Context context, String name) {
        super(name);
    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        return new BrannanFilter(context);
    }
}
