/*
 * Strip entry whose renderer is a new ToneFilterGroup built with the context; the pipeline test
 * counts three draws per frame through it.
 */
package y4;

import android.content.Context;

import app.filter.ToneFilterGroup;
import c5.FilterRenderer;

public class HighlightFilter extends FilterItem {
    public HighlightFilter(Context context, String name) {
        super(name);
    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        return new ToneFilterGroup(context);
    }
}
