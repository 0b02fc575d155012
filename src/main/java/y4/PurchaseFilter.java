/*
 * Last entry of the free strip, rendering as a plain BasicFilter; MainActivityTest sees it drop
 * out once a product is owned.
 */
package y4;

import android.content.Context;

import app.filter.BasicFilter;
import c5.FilterRenderer;

public class PurchaseFilter extends FilterItem {
    public PurchaseFilter(Context context, String name) {
        super(name);
    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        return new BasicFilter();
    }
}
