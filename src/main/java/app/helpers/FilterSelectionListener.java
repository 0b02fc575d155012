/*
 * Receives the filter picked in the filter strip, or an EmptyFilter when a selection is cleared.
 */
package app.helpers;

import y4.FilterItem;

public interface FilterSelectionListener {
    void onFilterSelected(FilterItem item);
}
