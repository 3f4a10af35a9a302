/*
 * Runs ExampleActivity through Robolectric to its resumed, visible state and checks that each
 * control is shown with a nonzero size. It then drives each control once and checks the result.
 */
package com.zalbenex.ui.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the example under Robolectric and uses each control once. */
@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Test
    public void showsTheThreeControlsAndEachReachesItsResult() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        for (View control : new View[] {activity.toggle, activity.picker, activity.button}) {
            // A width or height of 0 would mean the control was never laid out inside the window.
            assertTrue(control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        }

        activity.toggle.performClick();
        assertTrue(activity.toggle.isChecked());
        // Index 1 of Small, Medium, Large is "Medium".
        activity.picker.setSelection(1);
        assertEquals("Medium", activity.picker.getSelectedItem());
        activity.button.performClick();
        assertEquals("Saved", activity.button.getText());
    }
}
