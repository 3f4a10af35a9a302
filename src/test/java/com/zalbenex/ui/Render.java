/*
 * Shared Robolectric helpers for the widget tests. themed wraps the application in the library's
 * theme. touch sends one event at half the view's current height and then runs whatever the main
 * looper has queued. draw measures and lays out the view, moves the clock forward, and paints the
 * view into a bitmap of its size.
 */
package com.zalbenex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import java.time.Duration;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the library's theme, touches, and a view drawn into a bitmap of its own size. */
final class Render {

    private Render() {
    }

    static Context themed() {
        return new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Zalbenex);
    }

    static void touch(View view, int action, float x) {
        // Down time, event time and meta state are all 0. y is taken from getHeight, so a view
        // that has not been laid out receives the event on row 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
        // Runs tasks posted in response to the event, such as state changes or popup showing,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out at the given specs, lets animations finish, and draws it. */
    static Bitmap draw(View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // One second of fake time is enough for the tests' animations to end, so drawings show
        // settled states.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Bitmap.createBitmap rejects a zero width or height, so a view that measures to nothing
        // fails here.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
