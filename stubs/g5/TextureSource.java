// Stand-in for the image-processing library (not served anywhere): anything that hands its texture on to targets.
package g5;

import java.util.ArrayList;
import java.util.List;

import c5.FilterRenderer;

public class TextureSource {
    protected final List<FilterRenderer> targets = new ArrayList<>();
    protected int width;
    protected int height;

    public void addTarget(FilterRenderer target) {
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    public void removeTarget(FilterRenderer target) {
        targets.remove(target);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Hands the texture, of this source's size, to every target. */
    protected void handOn(int texture, boolean newData) {
        for (FilterRenderer target : new ArrayList<>(targets)) {
            target.renderFilters(texture, this, newData);
        }
    }
}
