package y4;

import android.content.Context;

import c5.FilterRenderer;

/**
 * A filter of the strip: its name, and the renderer that draws it.
 */
public abstract class FilterItem {
    protected final String name;

    protected FilterItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Implementations here build a new renderer on every call, while the name stays fixed.
     */
    public abstract FilterRenderer createRenderer(Context context);
}
