/*
 * Strip entry for contrast: each createRenderer call builds a fresh ColorAdjustFilter with its
 * contrast parameter moved off the default.
 */
package y4;

import android.content.Context;

import app.filter.ColorAdjustFilter;
import app.filter.FilterNames;
import c5.FilterRenderer;

public class ContrastFilter extends FilterItem {
    public ContrastFilter(Context context, String name) {
        super(name);
    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        ColorAdjustFilter filter = new ColorAdjustFilter();
        // 7 sits above the contrast default of 5 that FilterPipelineTest reads back from a new
        // ColorAdjustFilter.
        filter.setParameter(FilterNames.contrastEffect, 7f);
        return filter;
    }
}
