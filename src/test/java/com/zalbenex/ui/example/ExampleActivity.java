/*
 * Builds the library's three controls in code inside a vertical LinearLayout. Picking a theme
 * sizes and styles them, and the Save button rewrites its own title when clicked. The fields are
 * package-private, so the test in the same package can reach the controls after creation.
 */
package com.zalbenex.ui.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import com.zalbenex.ui.Picker;
import com.zalbenex.ui.R;
import com.zalbenex.ui.SecondaryButton;
import com.zalbenex.ui.Toggle;

/** The library's example: the three controls together, as an app would use them. */
public class ExampleActivity extends Activity {
    Toggle toggle;
    Picker picker;
    SecondaryButton button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and before any view is built, so every control is styled by
        // the library's theme.
        setTheme(R.style.Theme_Zalbenex);
        super.onCreate(savedInstanceState);

        toggle = new Toggle(this);
        toggle.setOnText("On");
        toggle.setOffText("Off");

        // Passing a null attribute set gives the picker its defaults, as in PickerTest.
        picker = new Picker(this, null);
        picker.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                new String[] {"Small", "Medium", "Large"}));

        button = new SecondaryButton(this, null);
        button.setText("Save");
        // The listener changes the button's own text, which the test reads back to see that the
        // click arrived.
        button.setOnClickListener(view -> button.setText("Saved"));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The toggle keeps its natural width, while the picker and the button stretch across the
        // full width.
        layout.addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.addView(picker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.addView(button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }
}
