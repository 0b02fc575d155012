// Stand-in for the image-processing library (not served anywhere): the roots of a filter graph, drawn a
// frame at a time while rendering, and the filters whose GL objects are to be freed.
package b5;

import java.util.ArrayList;
import java.util.List;

import c5.FilterRenderer;
import g5.ImageSource;

public class FilterPipeline {
    private final List<ImageSource> roots = new ArrayList<>();
    private final List<FilterRenderer> toDestroy = new ArrayList<>();
    private boolean rendering;

    public void addRootRenderer(ImageSource root) {
        roots.add(root);
    }

    public void startRendering() {
        rendering = true;
    }

    public void pauseRendering() {
        rendering = false;
    }

    public void addFilterToDestroy(FilterRenderer filter) {
        toDestroy.add(filter);
    }

    public void drawFrame() {
        for (FilterRenderer filter : toDestroy) {
            filter.releaseTextures();
        }
        toDestroy.clear();
        if (rendering) {
            for (ImageSource root : roots) {
                root.drawFrame();
            }
        }
    }
}
