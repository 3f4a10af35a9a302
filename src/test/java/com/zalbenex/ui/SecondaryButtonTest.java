/*
 * Checks SecondaryButton built from XML-style attributes: the title text is applied, and the title
 * colour, the icon filter, both separators and the alpha follow the enabled state. Another test
 * checks that a click reaches a listener. The button is declared disabled in its attributes, so
 * each test enables it before expecting normal colours or a click.
 */
package com.zalbenex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecondaryButtonTest {
    private static final int TEXT = 0xFF212121;
    private static final int DISABLED = 0xFF8A8A8A;
    private static final int BORDER = 0xFF546E7A;

    private final SecondaryButton button = new SecondaryButton(Render.themed(), Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.text, "Settings")
            .addAttribute(android.R.attr.enabled, "false")
            .build());

    /**
     * The icon is expected to carry a SRC_ATOP PorterDuffColorFilter of the same colour as the
     * title. Both separators must have ColorDrawable backgrounds, or the cast fails.
     */
    private void assertColours(int text, int separator, float alpha) {
        assertEquals(text, ((TextView) button.findViewById(R.id.secondary_button_title)).getCurrentTextColor());
        assertEquals(new PorterDuffColorFilter(text, PorterDuff.Mode.SRC_ATOP),
                ((ImageView) button.findViewById(R.id.secondary_button_icon)).getColorFilter());
        for (int id : new int[] {R.id.secondary_button_top_separator, R.id.secondary_button_bottom_separator}) {
            assertEquals(separator, ((ColorDrawable) button.findViewById(id).getBackground()).getColor());
        }
        assertEquals(alpha, button.getAlpha(), 0f);
    }

    @Test
    public void attributesSetTextAndDisabledColours() {
        TextView title = button.findViewById(R.id.secondary_button_title);
        assertEquals("Settings", title.getText().toString());
        // While disabled, the title and the separators share one colour and the whole button is at
        // alpha 0.4.
        assertColours(DISABLED, DISABLED, 0.4f);

        button.setEnabled(true);
        assertColours(TEXT, BORDER, 1f);
        // The title reference taken before setText still shows the new text, so setText updates
        // the same child view and does not replace it.
        button.setText("Privacy");
        assertEquals("Privacy", title.getText().toString());
    }

    @Test
    public void clickReachesTheListener() {
        List<View> clicked = new ArrayList<>();
        // Enabled first, because the attributes built the button disabled.
        button.setEnabled(true);
        button.setOnClickListener(clicked::add);
        assertTrue(button.isClickable());
        assertTrue(button.performClick());
        // Exactly one callback, with the button itself as its argument.
        assertEquals(List.of(button), clicked);
    }
}
