/*
 * Draws a short text over the progress bar's own drawing, centred both ways, in white at 12 dp.
 * setText and setTextSize change the text or its size and then ask for a redraw.
 */
package com.calvevel.imusic_streamer.Custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.calvevel.imusic_streamer.Utils.Parser;

/**
 * A busy spinner with a short text, such as the buffered percent, drawn in its middle.
 */
public class ProgressBarWithText extends ProgressBar {

    /**
     * Starts empty so that onDraw has a string to draw before setText is first called.
     */
    private String text = "";
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressBarWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Parser.convertDpToPixel(12, context));
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextSize(float px) {
        textPaint.setTextSize(px);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline is half of the height minus ascent minus descent, which centres the glyphs
        // vertically; a 100 px view with ascent -12 and descent 3 gives (100 + 12 - 3) / 2 = 54.5.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
