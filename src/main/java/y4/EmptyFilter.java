/*
 * Strip entry under the fixed name FilterNames.emptyEffect whose renderer is a plain BasicFilter,
 * the same renderer type MainActivity shows before any pick.
 */
package y4;

import android.content.Context;

import app.filter.BasicFilter;
import app.filter.FilterNames;
import c5.FilterRenderer;

public class EmptyFilter extends FilterItem {
    public EmptyFilter(Context context) {
        super(FilterNames.emptyEffect);
    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        return new BasicFilter();
    }
}
