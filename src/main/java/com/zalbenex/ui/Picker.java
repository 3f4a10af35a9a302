/*
 * A spinner that paints its own background: a filled box with a thin border and a square accessory
 * image at its right end, rotated 90 degrees. Theme colors are read once in init and kept in
 * fields. Every later state change builds a fresh PickerBackgroundDrawable from those fields.
 * Touches swap the accessory between pressed and normal, setEnabled swaps in disabled colors and
 * dims the view, and onMeasure widens the spinner so the square accessory fits.
 */
package com.zalbenex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Spinner;

public class Picker extends Spinner {
    private static final String TAG = Picker.class.getSimpleName();
    private int _themeContrastColor;
    private int _disabledColor;
    private int _borderColor;
    /**
     * Kept so that onTouchEvent and setEnabled, which run after construction, can build new
     * drawables.
     */
    private Context _context;
    /*------------------------------------------------------------------------------------------------------------------------
     *
     *
     *                          CONSTRUCTION
     *
     *
     *------------------------------------------------------------------------------------------------------------------------
     */
    public Picker(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public Picker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Shared by both constructors; it must run before setEnabled or onTouchEvent read the color
     * fields and _context.
     */
    private void init(Context context) {
        _context = context;
        // The three fields hold resolved color values. A missing theme attribute gives opaque white.
        int[] attrs = new int[]{R.attr.themeContrastColor, R.attr.disabledColor, R.attr.borderColor};
        // With only an attribute array, obtainStyledAttributes resolves against the context's
        // theme. Indexes 0, 1 and 2 follow the order of attrs, and the array must not be read
        // after recycle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs);
        _themeContrastColor = typedArray.getColor(0, Color.WHITE);
        _disabledColor = typedArray.getColor(1, Color.WHITE);
        _borderColor = typedArray.getColor(2, Color.WHITE);
        typedArray.recycle();

        // Right drawable
        setBackground(new PickerBackgroundDrawable(
                context,
                isEnabled() ? _themeContrastColor : android.R.color.transparent,
                isEnabled() ? _borderColor : _disabledColor,
                isEnabled() ? R.drawable.zalbenex_button_accessory_normal : R.drawable.zalbenex_button_accessory_disabled,
                90f
        ));
    }

    /*------------------------------------------------------------------------------------------------------------------------
     *
     *
     *                          EVENTS
     *
     *
     *------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE show the pressed accessory; any other action, such as UP or CANCEL,
        // restores the normal one. A disabled picker keeps the background that setEnabled set.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Right drawable
                if(isEnabled()) {
                    // A new drawable is allocated on each DOWN and MOVE event, because the
                    // drawable's fields are final.
                    setBackground(new PickerBackgroundDrawable(
                            _context,
                            _themeContrastColor,
                            _borderColor,
                            R.drawable.zalbenex_button_accessory_pressed,
                            90f
                    ));
                }
                break;
            default:
                // Right drawable
                if(isEnabled()) {
                    setBackground(new PickerBackgroundDrawable(
                            _context,
                            _themeContrastColor,
                            _borderColor,
                            R.drawable.zalbenex_button_accessory_normal,
                            90f
                    ));
                }
                break;
        }

        // The event is always passed on, so the Spinner still handles the tap and opens its list.
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Right drawable
        setBackground(new PickerBackgroundDrawable(
                _context,
                enabled ? _themeContrastColor : android.R.color.transparent,
                enabled ? _borderColor : _disabledColor,
                enabled ? R.drawable.zalbenex_button_accessory_normal : R.drawable.zalbenex_button_accessory_disabled,
                90f
        ));

        // The disabled state is dimmed to 40% opacity on top of the disabled colors.
        setAlpha(enabled ? 1.0f : 0.4f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This must run first, because the width branches below read the Spinner's own measured
        // width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int requestedMeasuredWidth = widthSize;
        int requestedMeasuredHeight = heightSize;
        // EXACTLY keeps the given width; otherwise one ControlsHeight is added for the square
        // accessory, whose side follows the view height. For example, if the Spinner measures
        // 200px and ControlsHeight is 48px, UNSPECIFIED gives 248 and AT_MOST with a 220px limit
        // gives 220.
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
            {
                requestedMeasuredWidth = super.getMeasuredWidth() + (int) getResources().getDimension(R.dimen.ControlsHeight);
                break;
            }
            case MeasureSpec.AT_MOST:
            {
                requestedMeasuredWidth = Math.min(super.getMeasuredWidth() + (int) getResources().getDimension(R.dimen.ControlsHeight), widthSize);
                break;
            }
        }
        // Height ignores the Spinner's measured height. It is ControlsHeight when unconstrained,
        // capped by the limit under AT_MOST, and the given size under EXACTLY.
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
            {
                requestedMeasuredHeight = (int) getResources().getDimension(R.dimen.ControlsHeight);
                break;
            }
            case MeasureSpec.AT_MOST:
            {
                requestedMeasuredHeight = Math.min((int) getResources().getDimension(R.dimen.ControlsHeight), heightSize);
                break;
            }
        }
        setMeasuredDimension(requestedMeasuredWidth, requestedMeasuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }
}
