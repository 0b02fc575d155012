// Stand-in for the image-processing library (not served anywhere): filters chained as one. Input goes to
// the first filter; what the last filter hands to the group goes on to the group's targets.
package core;

import c5.FilterRenderer;
import g5.TextureSource;

public class FilterGroup extends FilterRenderer {
    private FilterRenderer firstFilter;
    private FilterRenderer lastFilter;

    public void setFirstFilter(FilterRenderer filter) {
        firstFilter = filter;
    }

    public void setLastFilter(FilterRenderer filter) {
        lastFilter = filter;
    }

    @Override
    public void renderFilters(int texture, TextureSource source, boolean newData) {
        if (source == lastFilter) {
            width = source.getWidth();
            height = source.getHeight();
            handOn(texture, newData);
        } else {
            firstFilter.renderFilters(texture, source, newData);
        }
    }

    @Override
    public void releaseTextures() {
        firstFilter.releaseTextures();
        lastFilter.releaseTextures();
    }
}
