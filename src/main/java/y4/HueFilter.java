/*
 * Strip entry that hands out a new app.filter.HueFilter on every createRenderer call and keeps
 * only its name.
 */
package y4;

import android.content.Context;

import c5.FilterRenderer;

public class HueFilter extends FilterItem {
    public HueFilter(Context context, String name) {
        super(name);
    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        return new app.filter.HueFilter();
    }
}
