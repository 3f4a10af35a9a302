/*
 * Paints a Picker background from five values fixed at construction. It draws a filled rectangle,
 * then a border stroked inside the edges, then a resource drawable rotated about its center and
 * placed in a square at the right end. All sizes come from the canvas at draw time, so the square
 * follows the view height.
 */
package com.zalbenex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Custom drawable
 */
public class PickerBackgroundDrawable extends Drawable{

    private static final String TAG = PickerBackgroundDrawable.class.getSimpleName();

    /**
     * Converted to pixels with UnitConverter.dpToPx on each draw.
     */
    private final float kBorderWidth = 0.5f;    // dp
    private final int _backgroundColor;
    private final int _borderColor;
    private final int _rightDrawableResId;
    private final float _rightDrawableRotation;
    private final Context _context;

    PickerBackgroundDrawable(Context context, int backgroundColor, int borderColor, int rightDrawableResId, float rightDrawableRotation) {
        _context = context;
        _backgroundColor = backgroundColor;
        _borderColor = borderColor;
        _rightDrawableResId = rightDrawableResId;
        _rightDrawableRotation = rightDrawableRotation;
    }

    @Override
    public void draw(Canvas canvas) {
        int rightDrawableWidth = canvas.getHeight();
        int borderWidthInPx = UnitConverter.dpToPx(_context, kBorderWidth);

        Paint paint = new Paint();
        paint.setColor(_backgroundColor);
        canvas.drawRect(new RectF(
                0,
                0,
                canvas.getWidth(),
                canvas.getHeight()
        ), paint);

        // Draw border
        paint.setColor(_borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidthInPx);
        // The stroke is centered on the rectangle's edge, so insetting by half its width keeps the
        // whole border inside the canvas.
        canvas.drawRect(new RectF(
                borderWidthInPx * 0.5f,
                borderWidthInPx * 0.5f,
                canvas.getWidth() - borderWidthInPx * 0.5f,
                canvas.getHeight() - borderWidthInPx * 0.5f
        ), paint);

        // Draw right side drawable
        final Drawable rightDrawable = ContextCompat.getDrawable(_context, _rightDrawableResId);
        // The square's side is the canvas height minus one border width on each side. For example,
        // a 300x48 canvas with a 1px border gives a 46x46 bitmap drawn at x = 300 - 46 - 1 = 253
        // and y = 1, flush with the inner edge of the border.
        Bitmap bmp = Bitmap.createBitmap(
                rightDrawableWidth - borderWidthInPx * 2,
                rightDrawableWidth - borderWidthInPx * 2,
                Bitmap.Config.ARGB_8888
        );
        Canvas tmpCanvas = new Canvas(bmp);
        // Rotation is set before drawing, so the image turns about the bitmap's center and stays
        // within the square.
        tmpCanvas.rotate(_rightDrawableRotation,
                tmpCanvas.getWidth() * 0.5f,
                tmpCanvas.getHeight() * 0.5f
        );

        rightDrawable.setBounds(0, 0, tmpCanvas.getWidth(), tmpCanvas.getHeight());
        rightDrawable.draw(tmpCanvas);
        canvas.drawBitmap(bmp,
                canvas.getWidth() - tmpCanvas.getWidth() - borderWidthInPx,
                borderWidthInPx,
                paint
        );

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode) {
        super.setColorFilter(color, mode);
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
