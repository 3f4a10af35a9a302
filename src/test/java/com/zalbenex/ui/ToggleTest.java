/*
 * Tests Toggle, a two-label switch whose slider covers one end, using native graphics. Most checks
 * draw the toggle at 200 by 40 and read row 20 three pixels from each end. The slider colour at
 * the left means off, and at the right means on. Tests cover natural size, taps, a release outside
 * the view, reversal mid-slide, drag thresholds, the disabled look and building the toggle in
 * code. Each touch test draws first, so Render.touch aims at row 20 rather than row 0.
 */
package com.zalbenex.ui;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToggleTest {
    private static final int SLIDER = 0xFF1E6FD9;
    private static final int BACKGROUND = 0xFFDDE3E8;
    private static final int HIGHLIGHTED = 0xFFFFFFFF;
    private static final int NORMAL = 0xFF212121;
    private static final int DISABLED = 0xFF8A8A8A;
    private static final int WIDTH = 200;

    /**
     * checked is passed as the string "true" or "false", the way it would appear in a layout file.
     */
    private static Toggle inflate(String checked) {
        return new Toggle(Render.themed(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.onText, "On")
                .addAttribute(R.attr.offText, "Automatic")
                .addAttribute(android.R.attr.checked, checked)
                .build());
    }

    private static Bitmap draw(Toggle toggle) {
        return Render.draw(toggle, makeMeasureSpec(WIDTH, EXACTLY), makeMeasureSpec(40, EXACTLY));
    }

    /** Checks which end the slider covers, and that the toggle's state agrees; returns the drawing. */
    private static Bitmap assertOn(boolean on, Toggle toggle) {
        Bitmap bitmap = draw(toggle);
        assertEquals(on, toggle.isChecked());
        // Off puts the slider over the left sample point and the plain background under the right
        // one. On swaps them.
        assertEquals(on ? BACKGROUND : SLIDER, bitmap.getPixel(3, 20));
        assertEquals(on ? SLIDER : BACKGROUND, bitmap.getPixel(bitmap.getWidth() - 3, 20));
        return bitmap;
    }

    /**
     * Counts exact colour matches in the columns from fromX up to, but not including, toX, over
     * every row.
     */
    private static int count(Bitmap bitmap, int colour, int fromX, int toX) {
        int found = 0;
        for (int x = fromX; x < toX; x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                found += bitmap.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return found;
    }

    /**
     * The final event, UP or CANCEL, is sent at the move's position, so the gesture ends where it
     * was dragged.
     */
    private static void drag(Toggle toggle, float from, float to, int lastAction) {
        Render.touch(toggle, ACTION_DOWN, from);
        Render.touch(toggle, ACTION_MOVE, to);
        Render.touch(toggle, lastAction, to);
    }

    @Test
    public void inflatedToggleFitsBothLabelsAndDrawsSliderAtItsState() {
        Toggle toggle = inflate("false");
        // Unspecified specs give the toggle's natural size, which the next checks test.
        Bitmap bitmap = Render.draw(toggle, makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(0, UNSPECIFIED));
        Paint label = new Paint();
        label.setTextSize(17);
        // "Automatic" is the longer label. At text size 17 the width must hold it twice plus 5 * 8
        // more pixels, so each half fits that label.
        assertTrue(bitmap.getWidth() >= 2 * label.measureText("Automatic") + 5 * 8);
        assertEquals(40, bitmap.getHeight());
        int half = bitmap.getWidth() / 2;
        // In the off state, highlighted text appears only needs to appear somewhere in the left
        // half, and normal text somewhere in the right half.
        assertTrue(count(bitmap, HIGHLIGHTED, 0, half) > 0);
        assertTrue(count(bitmap, NORMAL, half, bitmap.getWidth()) > 0);
        assertOn(false, toggle);

        assertOn(true, inflate("true"));
    }

    @Test
    public void tapInsideTogglesAndReleaseOutsideDoesNot() {
        Toggle toggle = inflate("false");
        draw(toggle);
        Render.touch(toggle, ACTION_DOWN, 20);
        // Down and up at x = 20 make a tap, which turns the toggle on.
        Render.touch(toggle, ACTION_UP, 20);
        assertOn(true, toggle);
        Render.touch(toggle, ACTION_DOWN, 20);
        // Releasing at x = 220, beyond the 200-pixel width, does not count as a tap and leaves the
        // toggle on.
        Render.touch(toggle, ACTION_UP, WIDTH + 20);
        assertOn(true, toggle);
    }

    @Test
    public void tapDuringTheSlideReversesFromWhereTheSliderIs() {
        Toggle toggle = inflate("false");
        draw(toggle);
        // Paused, the choreographer runs one animation frame per step of the clock.
        ShadowChoreographer.setPaused(true);
        Render.touch(toggle, ACTION_DOWN, 20);
        Render.touch(toggle, ACTION_UP, 20);
        // Four 50 ms steps leave the slide partway through.
        for (int frame = 0; frame < 4; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Render.touch(toggle, ACTION_DOWN, 20);
        Render.touch(toggle, ACTION_UP, 20);
        // Drawn by hand, because Render.draw would idle for a second and let the reversed slide
        // finish.
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, 40, Bitmap.Config.ARGB_8888);
        toggle.draw(new Canvas(bitmap));
        assertEquals(BACKGROUND, bitmap.getPixel(3, 20));
        // After the reversal the slider sits near the middle and neither end shows it, so the
        // slide turned back from where it was and did not jump to an end.
        assertEquals(SLIDER, bitmap.getPixel(WIDTH / 2, 20));
        assertEquals(BACKGROUND, bitmap.getPixel(WIDTH - 3, 20));
        ShadowChoreographer.setPaused(false);
        // Once unpaused, assertOn's draw lets the slide finish at off.
        assertOn(false, toggle);
    }

    @Test
    public void dragDecidesByDirectionOnlyBeyondFiftyPixels() {
        Toggle toggle = inflate("false");
        draw(toggle);
        // An 80-pixel drag to the right turns the toggle on.
        drag(toggle, 20, 100, ACTION_UP);
        assertOn(true, toggle);
        // A 40-pixel drag back, with either UP or CANCEL, leaves it on. An 80-pixel drag to the
        // left turns it off.
        drag(toggle, 100, 60, ACTION_UP);
        assertOn(true, toggle);
        drag(toggle, 100, 60, ACTION_CANCEL);
        assertOn(true, toggle);
        drag(toggle, 100, 20, ACTION_UP);
        assertOn(false, toggle);
    }

    @Test
    public void disabledToggleIsDimmedUsesDisabledLabelAndIgnoresTaps() {
        Toggle toggle = inflate("false");
        // Disabled before any drawing. With height still 0, the touches land on row 0 of a toggle
        // that ignores them anyway.
        toggle.setEnabled(false);
        assertEquals(0.4f, toggle.getAlpha(), 0f);
        Render.touch(toggle, ACTION_DOWN, 20);
        Render.touch(toggle, ACTION_UP, 20);
        Bitmap bitmap = assertOn(false, toggle);
        // The right half shows the off label only in the disabled colour, with no normal-coloured
        // text.
        assertTrue(count(bitmap, DISABLED, WIDTH / 2, WIDTH) > 0);
        assertEquals(0, count(bitmap, NORMAL, WIDTH / 2, WIDTH));
    }

    @Test
    public void toggleMadeInCodeDrawsLikeAnInflatedOne() {
        Toggle toggle = new Toggle(Render.themed());
        toggle.setOnText("On");
        toggle.setOffText("Automatic");
        int unspecified = makeMeasureSpec(0, UNSPECIFIED);
        // sameAs compares size, configuration and every pixel, so a toggle built in code must
        // match the inflated one exactly.
        assertTrue(Render.draw(inflate("false"), unspecified, unspecified)
                .sameAs(Render.draw(toggle, unspecified, unspecified)));
    }
}
