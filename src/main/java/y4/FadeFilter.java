/*
 * Strip entry that builds an AdjustFilter from a two-point curve on each call; FilterPipelineTest
 * reads the uploaded 256-level table back and finds 48 at level 0 and 255 at level 255.
 */
package y4;

import android.content.Context;
import android.graphics.Point;

import app.filter.AdjustFilter;
import c5.FilterRenderer;

public class FadeFilter extends FilterItem {
    public FadeFilter(Context context, String name) {
        super(name);
    }

    @Override
    public FilterRenderer createRenderer(Context context) {
        // the blacks lifted to a grey, the whites kept
        return new AdjustFilter(new Point[]{new Point(0, 48), new Point(255, 255)}, null, null, null);
    }
}
