/*
 * Groups two ToneFilter stages into one filter. Input enters the shadows stage, its output passes
 * to the highlights stage, and that output feeds this group.
 */
package app.filter;

import android.content.Context;

import core.FilterGroup;

import tone.ToneFilter;

public class ToneFilterGroup extends FilterGroup {
    public ToneFilterGroup(Context context) {
        ToneFilter  highLightsAdjustFilter = new ToneFilter(4.0f, 2);
        ToneFilter  shadowsAdjustFilter    = new ToneFilter(-2.0f, 2);

        // shadows feed into highlights, which feed into this group
        shadowsAdjustFilter.addTarget(highLightsAdjustFilter);
        highLightsAdjustFilter.addTarget(this);
        setFirstFilter(shadowsAdjustFilter);
        setLastFilter(highLightsAdjustFilter);


    }

}
