// Stand-in for MagicIndicator's IPagerIndicator (outside library, no registry serves it).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    /** Marks the selected title view; the indicator draws itself under it. */
    void onTitleSelected(View title);
}
