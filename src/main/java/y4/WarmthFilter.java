/*
 * Strip entry whose renderer is a new LookupFilter built with the context on every createRenderer
 * call.
 */
package y4;

import android.content.Context;

import app.filter.LookupFilter;
import c5.FilterRenderer;

public class WarmthFilter extends FilterItem {
    public WarmthFilter(Context context, String name) {
        super(name);
    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        return new LookupFilter(context);
    }
}
