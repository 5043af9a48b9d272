/*
 * A TextView that picks the largest text size between minTextSize and maxTextSize at which its
 * text fits the view's inner width and height. The size is found by a binary search over sizes
 * measured with off-screen StaticLayouts. A size or text change marks the view dirty, and the next
 * onLayout runs resizeText with the area inside the compound paddings. If even the minimum size
 * overflows and addEllipsis is set, the text is cut at the last visible line and ended with "...".
 * The resize listener then receives the old and new sizes in pixels.
 */
package com.quadavan.utils;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class BKAutoResizeTextView extends TextView {
    public interface OnResizeListener {
        void onResize(TextView textView, float oldSize, float newSize);
    }

    /**
     * Set when the size or text changes, so the next layout pass resizes even if the bounds did
     * not change; cleared at the end of resizeText.
     */
    private boolean dirty = false;

    /**
     * These limits are in pixels, because resizeText applies the chosen size with COMPLEX_UNIT_PX.
     */
    private float maxTextSize = 128;
    private float minTextSize = 24;

    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    private boolean addEllipsis = true;

    /**
     * Pixel size that resetTextSize returns to; it is updated by every setTextSize call.
     */
    private float originalTextSize;

    private OnResizeListener resizeListener;

    public BKAutoResizeTextView(Context context) {
        this(context, null);
    }

    public BKAutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BKAutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        originalTextSize = this.getTextSize();
    }

    /**
     * Reset the text to the original size
     */
    public void resetTextSize() {
        if (originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
        }
    }

    /**
     * @return If the text truncated with "..."
     */
    public boolean getAddEllipsis() {
        return addEllipsis;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || dirty) {
            // The available area is the view size minus the compound padding on each side; e.g. a
            // width of 300 with 10 left and 10 right gives 280.
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(), bottom - top - getCompoundPaddingBottom() - getCompoundPaddingTop());
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only a real change in width or height marks the view for resizing.
        if (w != oldw || h != oldh) {
            dirty = true;
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        dirty = true;
        // The text returns to the original size until the next layout pass resizes it.
        resetTextSize();
    }

    /**
     * Set if the text to be truncated with ellipsis (...)
     *
     * @param addEllipsis
     *            If set, the text will be truncated with ...
     */
    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    /**
     * In multiple lines mode, set the line space so that the text size can be
     * optimal.
     *
     * @param add
     *            The line spacing added
     * @param mult
     *            The line spacing multiplier
     */
    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        this.lineSpacingMultiplier = mult;
        this.lineSpacingExtra = add;
    }

    /**
     * Set the upper text size limit and invalidate the view
     *
     * @param maxTextSize
     *            The upper limit of text size
     */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Set the maximum text size to the given value
     *
     * @param size
     *            The max text size
     */
    public void setMaximumTextSize(int size) {
        // Unlike setMaxTextSize, this does not request layout or a redraw, so the new limit takes
        // effect at the next resize.
        this.maxTextSize = size;
    }

    /**
     * Set the lower text size limit and invalidate the view
     *
     * @param minTextSize
     *            The lower limit of text size
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Register a callback to be invoked when the text size is changed
     *
     * @param resizeListener
     *            A callback to be invoked when the text size is changed
     */
    public void setOnResizeListener(OnResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    @Override
    public void setTextSize(float size) {
        // Both setTextSize overrides record the resulting pixel size as the size resetTextSize
        // returns to.
        super.setTextSize(size);
        originalTextSize = this.getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = this.getTextSize();
    }

    /**
     * Resize the text to fit the given width and height
     */
    public void resizeText(final int width, final int height) {
        CharSequence text = getText();
        // Do not resize if the view does not have dimension or there is no
        // charSequence  or if text is <10 characters
        if (text == null || text.length() == 0 || height <= 0 || width <= 0 || this.originalTextSize == 0 || text.length() < 10 ) {
            return;
        }

        // Get the text view's paint object
        TextPaint textPaint = this.getPaint();

        // Kept so the listener can be given the size from before the resize.
        float currentSize = textPaint.getTextSize();

        // If the minimum text size > maximum text size then do not change size
        if (this.minTextSize > this.maxTextSize) return;

        float high=this.maxTextSize;
        float low =this.minTextSize;
        // Binary search: a target that is too tall moves high down to it, and any other target
        // moves low up, so low tracks the largest size known to fit. With limits of 128 and 24 the
        // first target is 76; if that overflows the next is 50. The range of 104 halves to 1 or
        // less after about seven steps, well inside the 29-iteration cap.
        float targetSize = (high + low) / 2;
        // Get the required text height
        int textHeight = measureHeight(text, textPaint, width, targetSize);
        for (int iteration=1;iteration<30; iteration++) {
            if ( high-low <= 1) break;
                if (textHeight > height) {
                    high = targetSize;


                } else {
                    low= targetSize;



                }
                targetSize = (high + low) / 2;
            textHeight = measureHeight(text, textPaint, width, targetSize);

        }

        // low was never measured if every target overflowed, so it is checked here. The text is
        // cut only when low still equals minTextSize and still overflows.
        int textHeightAtTarget = measureHeight(text, textPaint, width, low);

        if(this.addEllipsis && low == this.minTextSize && textHeightAtTarget > height) {
                TextPaint textPaintClone = new TextPaint(textPaint);
                textPaintClone.setTextSize(low);
                StaticLayout layout = new StaticLayout(text, textPaintClone, width, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, false);
                if (layout.getLineCount() > 0) {
                    // getLineForVertical(height) gives the line at the bottom edge, and one less
                    // is the last line that fully fits. A negative result means no line fits, so
                    // the text is cleared.
                    int lastLine = layout.getLineForVertical(height) - 1;
                    if (lastLine >= 0) {
                        int start = layout.getLineStart(lastLine);
                        int end = layout.getLineEnd(lastLine);
                        float lineWidth = layout.getLineWidth(lastLine);
                        float ellipseWidth = textPaintClone.measureText("...");
                        // Drops one character at a time from the end of that line and remeasures
                        // until the line plus the ellipsis fits the width; an index error ends the
                        // loop.
                        while (width < lineWidth + ellipseWidth) {
                            try {
                                lineWidth = textPaintClone.measureText(text.subSequence(start, --end + 1).toString());
                            } catch (Exception ex) {
                                break;
                            }
                        }
                     CharSequence    displayableMessage=text.subSequence(0,end) + "...";
                        // setText triggers onTextChanged, which sets dirty and resets the size;
                        // the size applied below and the dirty reset at the end override both.
                        setText(displayableMessage);
                    } else {
                        setText("");
                    }
                }
            }


        // Apply the final size and reapply the line spacing
        setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
        // Line spacing is set again through the override, which also keeps the stored values used
        // by measureHeight in step.
        setLineSpacing(this.lineSpacingExtra, this.lineSpacingMultiplier);

        // Notify the listener if registered
        if (resizeListener != null) {
            resizeListener.onResize(this, currentSize, low);
        }

        // Reset force resize flag
        dirty = false;
    }

    // Set the text size of the text paint object and use a static layout to
    // render text off screen before measuring
    private int measureHeight(CharSequence source, TextPaint paint, int width, float textSize) {
        // Update the text paint object
        TextPaint paintCopy = new TextPaint(paint);
        // A copy of the paint is sized, so trying sizes never changes the paint the view draws
        // with.
        paintCopy.setTextSize(textSize);

        // Measure using a static layout
        StaticLayout layout = new StaticLayout(source, paintCopy, width, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
        // Height of the text wrapped at width with the view's line spacing, including font
        // padding.
        return layout.getHeight();
    }

}
