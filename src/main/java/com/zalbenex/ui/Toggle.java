/*
 * Draws a two-state switch: a background strip, a slider drawable about half the view wide that
 * moves between the left (off) and right (on) ends, and an on and an off label that fade and shift
 * as the slider passes them. One float from 0 to 1 holds the slider position, and touch handling,
 * animation and drawing all share it. Taps and drags in onTouchEvent change that position directly
 * or through setChecked, which starts a ValueAnimator toward 0 or 1. Sizes that depend on the view
 * size are cached in onSizeChanged and read by the drawing helpers, and onDraw rebuilds the text
 * paints and layouts before it positions the labels.
 */
package com.zalbenex.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.CompoundButton;

public class Toggle extends CompoundButton {
	private static final String TAG = Toggle.class.getSimpleName();
	private static final int kDesiredHeight = 40;
	private static final int kDesiredFontSize = 17;
	/**
	 * Measured in raw pixels, not dp. A drag whose total horizontal travel exceeds 50 px sets the
	 * new state by its direction, and shorter drags fall back to the current state.
	 */
	private static final float kMinDecisionDistance = 50f;
	/**
	 * Horizontal travel from the touch-down point, in raw pixels, before a move counts as a drag
	 * and starts moving the slider.
	 */
	private static final float kMinDraggingDistance = 10f;

	/**
	 * 0 means fully left (off) and 1 fully right (on); drags, animations and drawing all read and
	 * write this value.
	 */
	private float _sliderPosition = 0.0f;
	// cached values to avoid computing them every time
	private int _textWidth;
	private int _centerY;
	private int _sliderHeight = 0;
	private int _padding = 0;
	private int _sliderWidth = 0;
	private float _startX = 0.0f;
	private float _touchX = 0.0f;
	private float _spacing;
	private boolean _dragging = false;
	/**
	 * Target of the animation in _animator, so a repeated request for the same state lets a
	 * running animation continue.
	 */
	private boolean _animateToChecked = false;
	private ValueAnimator _animator;
	private String _onText;
	private String _offText;
	private Drawable _slider;
	private Drawable _background;
	// text related paint and layout
	private TextPaint _onTextPaint;
	private TextPaint _offTextPaint;
	private TextPaint _highlightedTextPaint;
	private TextPaint _normalTextPaint;
	private TextPaint _disabledTextPaint;
	private StaticLayout _onTextLayout;
	private StaticLayout _offTextLayout;

	public Toggle(Context context) {
		this(context, null);
	}

	public String getOnText() {
		return _onText;
	}

	public void setOnText(String text) {
		_onText = text;
	}

	public String getOffText() {
		return _offText;
	}

	public void setOffText(String text) {
		_offText = text;
	}

	public Toggle(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.zalbenexToggleStyle);
	}

	public Toggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_spacing = UnitConverter.dpToPx(getContext(), 8.0f);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		final int[] toggleAttrs = {
				R.attr.themeContrastColor,
				R.attr.disabledColor,
				R.attr.defaultTextColor,
				R.attr.onText,
				R.attr.offText,
				R.attr.backgroundDrawable,
				R.attr.sliderDrawable
		};

		// load attribute values
		TypedArray a = context.obtainStyledAttributes(attrs, toggleAttrs, defStyle, 0);
		// Indices follow the order of toggleAttrs. Missing texts become empty strings, so
		// measuring and layout never see null.
		CharSequence onText = a.getText(3);
		CharSequence offText = a.getText(4);
		_onText = onText != null ? onText.toString() : "";
		_offText = offText != null ? offText.toString() : "";
		Drawable background = a.getDrawable(5);
		Drawable slider = a.getDrawable(6);

		_background = background == null ? ContextCompat.getDrawable(context,
				R.drawable.zalbenex_toggle_background) : background;
		_slider = slider == null ? ContextCompat.getDrawable(context,
				R.drawable.zalbenex_toggle_slider) : slider;

		_padding = UnitConverter.dpToPx(getContext(), 0.5f);
		_sliderHeight = UnitConverter.dpToPx(getContext(), 24.0f);
		_highlightedTextPaint = new TextPaint();
		_normalTextPaint = new TextPaint();
		// Colors default to white when the theme does not set them; they are read before recycle
		// because the TypedArray must not be used afterwards.
		int textColor = a.getColor(0, Color.WHITE);
		int disabledTextColor = a.getColor(1, Color.WHITE);
		int normalTextColor = a.getColor(2, Color.WHITE);
		a.recycle();
		_highlightedTextPaint.setColor(textColor);
		_highlightedTextPaint.setTextSize(
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, kDesiredFontSize,
						getResources().getDisplayMetrics()));
		_highlightedTextPaint.setLinearText(true);
		_highlightedTextPaint.setFakeBoldText(true);
		_highlightedTextPaint.setAntiAlias(true);

		_normalTextPaint.setColor(normalTextColor);
		_normalTextPaint.setTextSize(
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, kDesiredFontSize,
						getResources().getDisplayMetrics()));
		_normalTextPaint.setAntiAlias(true);

		// The copy keeps the normal paint's text size and anti-aliasing; only the color differs.
		_disabledTextPaint = new TextPaint(_normalTextPaint);
		_disabledTextPaint.setColor(disabledTextColor);

		_background.setState(getDrawableState());
		_slider.setState(getDrawableState());
		// Placeholder paints; updateTextPaint replaces both on every draw.
		_onTextPaint = _normalTextPaint;
		_offTextPaint = _highlightedTextPaint;
		// Syncs the slider with the inherited checked state; while unchecked at position 0,
		// setSliderPosition returns without animating.
		setChecked(isChecked());
		setSaveEnabled(true);
	}

	/**
	 * Animates _sliderPosition from wherever it is now, for example a released drag at 0.3, to 1
	 * or 0, and each update triggers layout and redraw. Returns early if the slider is already at
	 * the target or a running animation heads to the same target; an animation toward the other
	 * target is cancelled first.
	 */
	private void setSliderPosition(final boolean checked) {
		if ((checked && _sliderPosition == 1.0f) || (!checked && _sliderPosition == 0.0f)) {
			return;
		}

		if ((_animator != null) && _animator.isRunning()) {

			if (_animateToChecked == checked) {
				return;
			} else {
				// animation already running cancel
				_animator.cancel();
			}
		}
		_animateToChecked = checked;
		_animator = checked ? ValueAnimator.ofFloat(_sliderPosition, 1.0f)
				: ValueAnimator.ofFloat(_sliderPosition, 0.0f);
		_animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				_sliderPosition = (float) _animator.getAnimatedValue();
				requestLayout();
				invalidate();
			}
		});
		_animator.addListener(new ValueAnimator.AnimatorListener() {
			// Flag belongs to this animator's listener, so cancelling one run never affects a
			// later one.
			private boolean _cancelled = false;

			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancelled run leaves the slider where it is, for the next run to start from.
				if (!_cancelled) {
					_sliderPosition = checked ? 1.0f : 0.0f;
				}
				invalidate();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				_cancelled = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		_animator.start();
	}

	private int getSliderTrackWidth() {
		// Distance the slider's left edge can travel. Example: width 202, padding 1 and slider
		// width 109 give 202 - 2 - 109 = 91.
		return getWidth() - _padding * 2 - _sliderWidth;
	}

	private int getOnTextXPosition() {
		// Layouts are 4000 px wide with centered text, so subtracting half the layout width puts
		// the text center at three quarters of the view width. Past the midpoint the label is
		// pushed left by the slider's remaining travel: at position 0.75 on a 91 px track the
		// slider x is 69, so the shift is 22.
		int onXPos = (int) (getWidth() * 0.75f - _onTextLayout.getWidth() * 0.5f);
		if (_sliderPosition > 0.5f && _sliderPosition < 1.0f) {
			onXPos -= (getSliderTrackWidth() - getSliderX());
		}
		return onXPos;
	}

	private int getOffTextXPosition() {
		// Mirror of the on label: centered at one quarter of the width and, while the slider is
		// between 0 and 0.5, pushed right by the slider's x.
		int offXPos = (int) (getWidth() * 0.25f - _offTextLayout.getWidth() * 0.5f);
		if (_sliderPosition < 0.5f && _sliderPosition > 0.0f) {
			offXPos += getSliderX();
		}
		return offXPos;
	}

	/**
	 * Returns a fresh copy so alpha changes never touch the shared paints. When enabled, the
	 * highlighted color applies above 0.5 and fades from alpha 0 at 0.5 to 255 at 1 (0.75 gives
	 * 127). Below 0.25 the normal color fades in toward position 0, and in between the label is
	 * hidden. When disabled, the label is highlighted if checked and uses the disabled color
	 * otherwise.
	 */
	private TextPaint getOnTextPaint(float sliderPosition) {
		TextPaint textPaint;
		if (isEnabled()) {
			if (sliderPosition > 0.5f) {
				// the Toggle is on
				textPaint = new TextPaint(_highlightedTextPaint);
				int a = (int) Math.min(((sliderPosition - 0.5f) * 2f) * 255f, 255f);
				textPaint.setAlpha(a);
			} else if (_sliderPosition < 0.25f) {
				// the Toggle is off
				textPaint = new TextPaint(_normalTextPaint);
				int a = (int) Math.min(((0.25f - sliderPosition) * 4f) * 255f, 255f);
				textPaint.setAlpha(a);
			} else {
				textPaint = new TextPaint(_normalTextPaint);
				textPaint.setAlpha(0);
			}
		} else {
			textPaint = new TextPaint(isChecked() ? _highlightedTextPaint : _disabledTextPaint);
		}
		return textPaint;
	}

	/**
	 * Mirror of getOnTextPaint: highlighted below 0.5 (alpha 255 at 0, 127 at 0.25), normal color
	 * fading in above 0.75 (127 at 0.875), hidden between 0.5 and 0.75; when disabled, highlighted
	 * only while unchecked.
	 */
	private TextPaint getOffTextPaint(float sliderPosition) {
		TextPaint textPaint;
		if (isEnabled()) {
			if (sliderPosition < 0.5f) {
				// the Toggle is off
				textPaint = new TextPaint(_highlightedTextPaint);
				int a = (int) Math.min(((0.5f - sliderPosition) * 2f) * 255f, 255f);
				textPaint.setAlpha(a);
			} else if (sliderPosition > 0.75f) {
				// the Toggle is on
				textPaint = new TextPaint(_normalTextPaint);
				int a = (int) Math.min(((sliderPosition - 0.75f) * 4f) * 255f, 255f);
				textPaint.setAlpha(a);
			} else {
				textPaint = new TextPaint(_normalTextPaint);
				textPaint.setAlpha(0);
			}
		} else {
			textPaint = new TextPaint(!isChecked() ? _highlightedTextPaint : _disabledTextPaint);
		}
		return textPaint;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view still reports every event as handled.
		if (!isEnabled()) {
			return true;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				_startX = event.getX();
				// _touchX holds the last applied point, so each move adds only its own delta.
				_touchX = _startX;
				break;
			case MotionEvent.ACTION_UP:
				// Releasing outside the view bounds does not count as a tap.
				final boolean notTouching = event.getY() < 0 || event.getY() > getHeight()
						|| event.getX() < 0 || event.getX() > getWidth();
				if (!_dragging) {
					// a plain tap inside the view toggles the state
					if (!notTouching) {
						setChecked(!isChecked());
					}
					// Returns before the requestLayout below because setChecked already animates
					// the slider.
					return true;
				}
				if (Math.abs(event.getX() - _startX) > kMinDecisionDistance) {
					setChecked(event.getX() - _startX > 0.0f);
				} else {
					// After a short drag, re-applying the current state animates the slider back
					// to its end.
					setChecked(isChecked());
				}
				resetDragging();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancel event has no usable final position, so the last applied move decides
				// the state.
				if (Math.abs(_touchX - _startX) > kMinDecisionDistance) {
					setChecked(_touchX - _startX > 0.0f);
				} else {
					setChecked(isChecked());
				}
				resetDragging();
				break;
			case MotionEvent.ACTION_MOVE:
				final float dX = event.getX() - _touchX;
				// The threshold checks total travel from the down point, but the slider moves by
				// the delta from the previous applied point.
				if (Math.abs(_startX - event.getX()) < kMinDraggingDistance) {
					return true;
				}
				_touchX = event.getX();
				// Converts pixels to position units: 45 px over a 91 px track moves the slider by
				// about 0.49, clamped to the range 0 to 1.
				final float moveRatio = dX / getSliderTrackWidth();
				if (moveRatio > 0) {
					_sliderPosition = Math.min(_sliderPosition + moveRatio, 1.0f);
				} else {
					_sliderPosition = Math.max(_sliderPosition + moveRatio, 0.0f);
				}
				_dragging = true;
				// force a redraw
				break;
		}
		requestLayout();
		invalidate();
		return true;
	}

	private void resetDragging() {
		_dragging = false;
		_startX = 0.0f;
		_touchX = 0.0f;
	}

	@Override
	public void setChecked(boolean checked) {
		// The super call comes first, so isChecked already returns the new state when the slider
		// starts moving.
		super.setChecked(checked);
		setSliderPosition(checked);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Background, then slider, then labels, so the labels sit on top; updateTextPaint must run
		// before the position getters, which read the layouts it builds.
		drawBackground(canvas);
		drawSlider(canvas);
		updateTextPaint();
		drawTextAt(canvas, _onTextLayout, getOnTextXPosition(), _centerY);
		drawTextAt(canvas, _offTextLayout, getOffTextXPosition(), _centerY);
	}

	private void updateTextPaint() {
		_onTextPaint = getOnTextPaint(_sliderPosition);
		_offTextPaint = getOffTextPaint(_sliderPosition);
		// Rebuilt every frame because the paint alpha changes with position; text wider than
		// _textWidth is ellipsized at the end.
		_onTextLayout =
				new StaticLayout(_onText, 0, _onText.length(), _onTextPaint, 4000,
						Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true, TextUtils.TruncateAt.END,
						_textWidth);
		_offTextLayout =
				new StaticLayout(_offText, 0, _offText.length(), _offTextPaint, 4000,
						Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true, TextUtils.TruncateAt.END,
						_textWidth);
	}

	private void drawBackground(Canvas canvas) {
		// The background is the slider height plus padding above and below, centered vertically:
		// canvas height 80, slider 48 and padding 1 give top 15 and height 50.
		final int top = (int) (0.5f * (canvas.getHeight() - _sliderHeight) - _padding);
		final int height = _sliderHeight + _padding * 2;
		_background.setBounds(0, top, canvas.getWidth(), top + height);
		_background.draw(canvas);
	}

	private void drawSlider(Canvas canvas) {
		int sliderXPos = getSliderX();
		int sliderYPos = (int) ((canvas.getHeight() - _sliderHeight) * 0.5f);
		_slider.setBounds(sliderXPos, sliderYPos, sliderXPos + _sliderWidth, sliderYPos
				+ _sliderHeight);
		_slider.draw(canvas);
	}

	private int getSliderX() {
		// Position 0.5 on a 91 px track with padding 1 gives 46.
		return (int) (getSliderTrackWidth() * _sliderPosition + _padding);
	}

	private void drawTextAt(Canvas canvas, StaticLayout textLayout, int x, int y) {
		canvas.save();
		// Shifts the canvas so y is the vertical center of the text block.
		canvas.translate(x, y - textLayout.getHeight() * 0.5f);
		textLayout.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Room for two widest labels, five spacings and both edge paddings: widest text 60 px,
		// spacing 16 and padding 1 give 120 + 80 + 2 = 202, before the view padding is added.
		float desiredWidth = getMaxTextWidth() * 2 + _spacing * 5.0f + _padding * 2;
		desiredWidth += getPaddingStart() + getPaddingEnd();
		float desiredHeight = UnitConverter.dpToPx(getContext(), kDesiredHeight);
		int measuredWidth = 0;
		int measuredHeight = 0;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		switch (widthMode) {
			case MeasureSpec.UNSPECIFIED:
				measuredWidth = (int) desiredWidth;
				break;
			case MeasureSpec.AT_MOST:
				// AT_MOST takes the smaller of the desired and available sizes; EXACTLY ignores
				// the desired size.
				measuredWidth = (int) Math.min(widthSize, desiredWidth);
				break;
			case MeasureSpec.EXACTLY:
				measuredWidth = widthSize;
				break;
		}
		switch (heightMode) {
			case MeasureSpec.UNSPECIFIED:
				measuredHeight = (int) desiredHeight;
				break;
			case MeasureSpec.AT_MOST:
				measuredHeight = (int) Math.min(heightSize, desiredHeight);
				break;
			case MeasureSpec.EXACTLY:
				measuredHeight = heightSize;
				break;
		}
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int getMaxTextWidth() {
		// The highlighted paint is fake-bold, so each text is measured with both paints and the
		// largest of the four widths is returned.
		float onHighlightedWidth = _highlightedTextPaint.measureText(_onText);
		float onNormalWidth = _normalTextPaint.measureText(_onText);
		float onWidth = Math.max(onHighlightedWidth, onNormalWidth);
		float offHighlightedWidth = _highlightedTextPaint.measureText(_offText);
		float offNormalWidth = _normalTextPaint.measureText(_offText);
		float offWidth = Math.max(offHighlightedWidth, offNormalWidth);
		return (int) Math.max(onWidth, offWidth);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Dims the whole view to 40 percent opacity when disabled.
		setAlpha(enabled ? 1.0f : 0.4f);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Caches sizes for drawing: with w 202, spacing 16 and padding 1, each label gets (202 -
		// 80 - 2) / 2 = 60 px and the slider gets (202 + 16) / 2 = 109 px.
		_textWidth = (int) ((w - _spacing * 5.0f - _padding * 2) * 0.5f);
		_centerY = (int) (h * 0.5f);
		_sliderWidth = (int) ((w + _spacing) * 0.5f);
	}

	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		// The null checks cover calls that arrive before init assigns the drawables.
		if (_background != null) {
			_background.setState(getDrawableState());
		}
		if (_slider != null) {
			_slider.setState(getDrawableState());
		}
		invalidate();
	}
}
