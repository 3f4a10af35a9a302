/*
 * Tests Picker under Robolectric with native graphics: each test draws the view into a bitmap
 * through Render and reads single pixels to tell its pressed, released and disabled looks apart.
 * One test attaches a Picker to a running activity, taps it and picks a row from the popup list.
 * Another measures it beside a plain Spinner that shares its background and adapter. The picker
 * field is built anew for every test method, and it must be drawn before it is touched, because
 * Render.touch aims at half of the laid-out height.
 */
package com.zalbenex.ui;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowListPopupWindow;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {
    /**
     * Expected ARGB colours, compared exactly with Bitmap.getPixel, so any antialiasing or tint at
     * a sampled point fails the test.
     */
    private static final int NORMAL = 0xFF1E6FD9;
    private static final int PRESSED = 0xFFE65100;
    private static final int DISABLED = 0xFF9E9E9E;
    private static final int FILL = 0xFFFFFFFF;
    private static final int BORDER = 0xFF546E7A;
    private static final int DISABLED_BORDER = 0xFF8A8A8A;
    private static final int WIDTH = 300;
    private static final int HEIGHT = 48;

    /**
     * Built with an empty attribute set, so the picker starts with its default look and enabled
     * state.
     */
    private final Picker picker = new Picker(Render.themed(), Robolectric.buildAttributeSet().build());

    private Bitmap draw() {
        // Always lays the picker out at exactly 300 by 48, so every sampled coordinate below falls
        // inside the bitmap.
        return Render.draw(picker, makeMeasureSpec(WIDTH, EXACTLY), makeMeasureSpec(HEIGHT, EXACTLY));
    }

    /** A point near the top right of the accessory: covered only when the art is turned to point down. */
    private static int accessory(Bitmap bitmap) {
        // The point sits inside a square of side HEIGHT - 2 whose right edge is one pixel in from
        // the view's edge: side 46 gives x = 299 - 46 + 36 = 289 and y = 1 + 9 = 10.
        int side = HEIGHT - 2;
        return bitmap.getPixel(WIDTH - 1 - side + side * 4 / 5, 1 + side / 5);
    }

    @Test
    public void accessoryShowsTouchAndEnabledStates() {
        Bitmap bitmap = draw();
        assertEquals(NORMAL, accessory(bitmap));
        // Column 0 on the middle row is the border, and column 10 on the same row is already
        // inside the fill.
        assertEquals(BORDER, bitmap.getPixel(0, HEIGHT / 2));
        assertEquals(FILL, bitmap.getPixel(10, HEIGHT / 2));

        // Down and then a small move keep the pressed colour. Ending with cancel rather than up
        // restores the normal colour without completing a tap, so no dropdown is opened by this
        // test.
        Render.touch(picker, MotionEvent.ACTION_DOWN, 10);
        assertEquals(PRESSED, accessory(draw()));
        Render.touch(picker, MotionEvent.ACTION_MOVE, 12);
        assertEquals(PRESSED, accessory(draw()));
        Render.touch(picker, MotionEvent.ACTION_CANCEL, 12);
        assertEquals(NORMAL, accessory(draw()));

        // Disabling changes both the accessory and the border colour and dims the whole view to
        // alpha 0.4.
        picker.setEnabled(false);
        bitmap = draw();
        assertEquals(DISABLED, accessory(bitmap));
        assertEquals(DISABLED_BORDER, bitmap.getPixel(0, HEIGHT / 2));
        assertEquals(0.4f, picker.getAlpha(), 0f);
        // A press on the disabled picker leaves the accessory in its disabled colour.
        Render.touch(picker, MotionEvent.ACTION_DOWN, 10);
        assertEquals(DISABLED, accessory(draw()));

        // Re-enabling must restore every value that disabling changed, alpha included.
        picker.setEnabled(true);
        bitmap = draw();
        assertEquals(NORMAL, accessory(bitmap));
        assertEquals(BORDER, bitmap.getPixel(0, HEIGHT / 2));
        assertEquals(1f, picker.getAlpha(), 0f);
    }

    @Test
    public void tapOpensDropdownWhoseItemIsSelected() {
        // A set-up activity supplies a window, which the dropdown popup needs before it can show.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Picker attached = new Picker(new ContextThemeWrapper(activity, R.style.Theme_Zalbenex), null);
        attached.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item,
                new String[] {"One", "Two", "Three"}));
        activity.setContentView(attached);
        // Lays the view out so that the touches below land on its middle row and not at y = 0.
        Render.draw(attached, makeMeasureSpec(WIDTH, EXACTLY), makeMeasureSpec(HEIGHT, EXACTLY));

        Render.touch(attached, MotionEvent.ACTION_DOWN, 10);
        Render.touch(attached, MotionEvent.ACTION_UP, 10);
        // Reading the popup's list through ShadowListPopupWindow assumes the picker opens a
        // ListPopupWindow-style dropdown.
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        assertTrue(attached.isPopupShowing());
        // Row 2 of One, Two, Three is "Three". ArrayAdapter's item id equals its position, so 2 is
        // passed for both.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("Three", attached.getSelectedItem());
    }

    @Test
    public void measureAddsControlsHeightToTheSpinnersWidth() {
        // A plain Spinner with the same background and adapter gets the same padding and text
        // width, so any difference in width comes from the picker itself.
        Spinner spinner = new Spinner(Render.themed());
        spinner.setBackground(picker.getBackground());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Render.themed(),
                android.R.layout.simple_spinner_item, new String[] {"A longer entry"});
        spinner.setAdapter(adapter);
        picker.setAdapter(adapter);
        int unspecified = makeMeasureSpec(0, UNSPECIFIED);
        // With no width limit, and with a loose limit of 1000, the picker is always the spinner's
        // width plus 48, and its natural height is 48.
        for (int widthSpec : new int[] {unspecified, makeMeasureSpec(1000, AT_MOST)}) {
            spinner.measure(widthSpec, unspecified);
            picker.measure(widthSpec, unspecified);
            assertEquals(spinner.getMeasuredWidth() + HEIGHT, picker.getMeasuredWidth());
            assertEquals(HEIGHT, picker.getMeasuredHeight());
        }

        // capped is 38 pixels less than the natural width of spinner + 48, so the AT_MOST limit
        // must cut it. The height limit of 30 is below 48, so it cuts the height too.
        int capped = spinner.getMeasuredWidth() + 10;
        picker.measure(makeMeasureSpec(capped, AT_MOST), makeMeasureSpec(30, AT_MOST));
        assertEquals(capped, picker.getMeasuredWidth());
        assertEquals(30, picker.getMeasuredHeight());

        // EXACTLY specs override the natural size in both directions.
        picker.measure(makeMeasureSpec(123, EXACTLY), makeMeasureSpec(77, EXACTLY));
        assertEquals(123, picker.getMeasuredWidth());
        assertEquals(77, picker.getMeasuredHeight());
    }
}
