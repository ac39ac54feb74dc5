// Stand-in for MagicIndicator's LinePagerIndicator (outside library, no registry serves it): a
// line along the bottom under the selected title, in that title's text colour.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title view. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text only. */
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;
    private int mode = MODE_MATCH_EDGE;
    private View title;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = UIUtil.dip2px(context, 2);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    public void onTitleSelected(View title) {
        this.title = title;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (title == null) {
            return;
        }
        View row = (View) title.getParent();
        float left = row.getLeft() + title.getLeft();
        float right = row.getLeft() + title.getRight();
        // The line takes the selected title's text colour, or black when the title is not a
        // TextView; the library's LinePagerIndicator takes its colour from setColors() instead,
        // which this stub does not offer.
        paint.setColor(0xFF000000);
        if (title instanceof TextView) {
            TextView text = (TextView) title;
            paint.setColor(text.getCurrentTextColor());
            if (mode == MODE_WRAP_CONTENT) {
                float width = text.getPaint().measureText(text.getText().toString());
                float center = (left + right) / 2;
                left = center - width / 2;
                right = center + width / 2;
            }
        }
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }
}
