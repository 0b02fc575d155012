/*
 * Strip entry tied to one resource id, fixed at construction.
 */
package y4;

import android.content.Context;

import c5.FilterRenderer;

public class LookupTableFilter extends FilterItem {
    /**
     * Passed unchanged to each new renderer, so every renderer from this entry gets the same id.
     */
    private final int lookupResId;

    public LookupTableFilter(Context context, int lookupResId, String name) {
        super(name);
        this.lookupResId = lookupResId;
    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        return new app.filter.LookupTableFilter(context, lookupResId);
    }
}
