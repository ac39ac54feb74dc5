/*
 * EditText that keeps normal text input but paints its own boxes and digits. The constructor hides
 * the stock background and cursor and caps the length, onTextChanged forwards each change and
 * redraws, and onDraw paints from getText() alone. Each setter stores a value and calls invalidate
 * so the next onDraw uses it; setTextLength also swaps the length filter so typing can't go past
 * the new box count.
 */
package com.elrator.payapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Password input drawn as one box per digit. Boxes up to the next one to fill take the checked
 * colour, the rest the default colour. Digits show as text, or as dots after setPwd(true).
 * Every text change is reported to the OnTextChangeListener.
 */
public class PwdEditText extends AppCompatEditText {
    /**
     * Number of boxes and the maximum input length. The LengthFilter built from it must change
     * along with it, as setTextLength does.
     */
    private int textLength = 6;
    private int backColor = Color.WHITE;
    private int checkedColor = Color.DKGRAY;
    private int defaultColor = Color.LTGRAY;
    private int pwdTextColor = Color.BLACK;
    private boolean isPwd;
    private OnTextChangeListener onTextChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        setCursorVisible(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength)});
    }

    public interface OnTextChangeListener {
        void onTextChange(String pwd);
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the super constructor, before the fields here are set.
        if (onTextChangeListener != null) {
            onTextChangeListener.onTextChange(text.toString());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText() == null ? "" : getText().toString();
        // Border width is one density unit, that is one dp in pixels. Each rectangle is inset by
        // it on every side, so adjacent boxes keep a gap of two strokes.
        float stroke = getResources().getDisplayMetrics().density;
        float boxWidth = (float) getWidth() / textLength;
        float height = getHeight();
        for (int i = 0; i < textLength; i++) {
            rect.set(i * boxWidth + stroke, stroke, (i + 1) * boxWidth - stroke, height - stroke);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(backColor);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            // With 2 digits typed and 6 boxes, boxes 0, 1 and 2 get checkedColor (the filled ones
            // plus the next to fill) and boxes 3 to 5 get defaultColor; with all 6 typed, every
            // box is checked.
            paint.setColor(i <= text.length() ? checkedColor : defaultColor);
            canvas.drawRect(rect, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pwdTextColor);
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        // The bound on textLength keeps drawing inside the boxes when the text is longer than the
        // current box count.
        for (int i = 0; i < text.length() && i < textLength; i++) {
            float cx = i * boxWidth + boxWidth / 2;
            if (isPwd) {
                // The dot radius is an eighth of the smaller box side, so it fits a box of any
                // shape.
                canvas.drawCircle(cx, height / 2, Math.min(boxWidth, height) / 8, paint);
            } else {
                // Centres the text vertically: ascent is negative and descent positive, so
                // subtracting half their sum from the middle puts the glyph's centre on the box
                // centre.
                float baseline = height / 2 - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(String.valueOf(text.charAt(i)), cx, baseline, paint);
            }
        }
    }

    public void setPwd(boolean pwd) {
        isPwd = pwd;
        invalidate();
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength)});
        invalidate();
    }

    public int getTextLength() {
        return textLength;
    }

    public void setBackColor(int backColor) {
        this.backColor = backColor;
        invalidate();
    }

    public void setcheckedColorColor(int checkedColor) {
        this.checkedColor = checkedColor;
        invalidate();
    }

    public void setdefaultColorColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setPwdTextColor(int pwdTextColor) {
        this.pwdTextColor = pwdTextColor;
        invalidate();
    }

    public void clearText() {
        setText("");
    }
}
