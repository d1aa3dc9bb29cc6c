/*
 * Custom TextView that paints two concentric filled discs behind its text. The outer disc, in the
 * current text colour, forms the ring. The inner disc, in the solid colour, is shrunk by
 * strokeWidth. Both setters invalidate, so a change is drawn on the next frame.
 */
package com.belnonor.videoapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView drawn on a filled circle of the solid colour, ringed by a stroke of the given width.
 */
public class CircularTextView extends TextView {
    private int strokeWidth;
    private int solidColor = Color.TRANSPARENT;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setSolidColor(String solidColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        this.solidColor = Color.parseColor(solidColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        // The ring takes the text colour, so changing the text colour recolours the ring as well.
        paint.setColor(getCurrentTextColor());
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(solidColor);
        // Worked example: a 100x60 view gives radius 30; with strokeWidth 4 the inner disc has
        // radius 26, leaving a 4-pixel ring.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - strokeWidth, paint);
        // super.onDraw runs last, so the text is painted over both discs.
        super.onDraw(canvas);
    }
}
