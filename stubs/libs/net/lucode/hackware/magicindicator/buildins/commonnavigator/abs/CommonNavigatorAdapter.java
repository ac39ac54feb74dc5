// Stand-in for MagicIndicator's CommonNavigatorAdapter (outside library, no registry serves it).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    /** The title at index; it must be a View. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The indicator drawn over the titles (a View), or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);
}
