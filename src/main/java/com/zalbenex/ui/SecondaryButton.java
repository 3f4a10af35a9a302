/*
 * A clickable row that inflates secondary_button and keeps references to its title text, its icon
 * and two separator views. The attribute constructors read android:text and android:enabled and
 * apply them through setText and setEnabled. setEnabled recolors every child from theme attributes
 * and dims the row. The single-argument constructor only inflates, so its colors stay as the
 * layout defines them until setEnabled is called.
 */
package com.zalbenex.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SecondaryButton extends RelativeLayout {

    public String getText() {
        return _text;
    }

    /**
     * Stores the text even before the title view exists, and pushes it to the view when the view
     * is present.
     */
    public void setText(String text) {
        _text = text;

        if(_titleTextView != null) {
            _titleTextView.setText(text);
        }
    }

    /**
     * Only stores the listener for getOnClickListener; it does not register it with
     * View.setOnClickListener.
     */
    public void SetOnClickListener(View.OnClickListener onClickListener) {
        _onClickListener = onClickListener;
    }

    public OnClickListener getOnClickListener() {
        return _onClickListener;
    }

    private Context _context;
    private String _text;
    private TextView _titleTextView;
    private ImageView _imageView;
    private View _topSeparator;
    private View _bottomSeparator;
    private View.OnClickListener _onClickListener;

    /*------------------------------------------------------------------------------------------------------------------------
     *
     *
     *                          CONSTRUCTION
     *
     *
     *------------------------------------------------------------------------------------------------------------------------
     */
    public SecondaryButton(Context context) {
        super(context);

        init(context);
    }

    public SecondaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public SecondaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context) {
        _context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is attached to this view, so the findViewById calls below find the inflated
        // children.
        inflater.inflate(R.layout.secondary_button, this, true);

        _titleTextView = findViewById(R.id.secondary_button_title);

        if(_text != null) {
            _titleTextView.setText(_text);
        }

        _imageView = findViewById(R.id.secondary_button_icon);
        _topSeparator = findViewById(R.id.secondary_button_top_separator);
        _bottomSeparator = findViewById(R.id.secondary_button_bottom_separator);

        // Lets the row take clicks and pressed state, even though it is a plain layout.
        setClickable(true);
    }

    private void init(Context context, AttributeSet attrs) {
        init(context);

        // Read attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[] {
                android.R.attr.enabled,
                android.R.attr.text
        });
        // Enabled defaults to true when the attribute is absent. setEnabled always runs here, so
        // the theme colors are applied at construction.
        boolean attrEnabled = typedArray.getBoolean(0, true);
        CharSequence attrTitle = typedArray.getText(1);
        typedArray.recycle();

        // Set attributes accordingly
        if(attrTitle != null) {
            setText(attrTitle.toString());
        }

        setEnabled(attrEnabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Needs init to have run first, since it uses _context and the child views. Theme colors
        // are read again on each call, falling back to black.
        super.setEnabled(enabled);
        // Read attributes
        TypedArray typedArray = _context.obtainStyledAttributes(new int[] {
                R.attr.defaultTextColor,
                R.attr.disabledColor,
                R.attr.borderColor
        });
        int defaultTextColor = typedArray.getColor(0, Color.BLACK);
        int disabledColor = typedArray.getColor(1, Color.BLACK);
        int borderColor = typedArray.getColor(2, Color.BLACK);
        typedArray.recycle();
        _titleTextView.setTextColor(enabled ? defaultTextColor : disabledColor);
        // The icon is tinted with the same color as the title, so both change together.
        _imageView.setColorFilter(enabled ? defaultTextColor : disabledColor);
        _topSeparator.setBackgroundColor(enabled ? borderColor : disabledColor);
        _bottomSeparator.setBackgroundColor(enabled ? borderColor : disabledColor);

        setAlpha(enabled ? 1.0f : 0.4f);
    }
}
