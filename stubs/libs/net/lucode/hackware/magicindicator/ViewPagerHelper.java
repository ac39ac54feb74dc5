// Stand-in for MagicIndicator's ViewPagerHelper (outside library, no registry serves it).
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // This stub forwards only page selection, not page scrolling as MagicIndicator does.
            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
        indicator.onPageSelected(viewPager.getCurrentItem());
    }
}
