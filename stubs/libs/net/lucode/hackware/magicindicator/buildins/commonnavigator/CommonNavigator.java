// Stand-in for MagicIndicator's CommonNavigator (outside library, no registry serves it): a
// scrollable row of title views from the adapter with the adapter's indicator drawn over it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends HorizontalScrollView {
    private final FrameLayout content;
    private final LinearLayout titleContainer;
    private IPagerIndicator indicator;

    public CommonNavigator(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        content.addView(titleContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Titles are built once, from getCount() at this call; the library's CommonNavigator also
     * rebuilds them when its adapter's notifyDataSetChanged() is called, and this stub's adapter
     * has no such method.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            titleContainer.addView((View) adapter.getTitleView(getContext(), i),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            content.addView((View) indicator, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        onPageSelected(0);
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            ((IPagerTitleView) titleContainer.getChildAt(i)).setSelectedState(i == position);
        }
        if (indicator != null) {
            indicator.onTitleSelected(titleContainer.getChildAt(position));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Titles may have moved; the indicator reads their bounds when it draws.
        if (indicator != null) {
            ((View) indicator).invalidate();
        }
    }
}
