/*
 * Opens StartActivity with the consent state cleared and prints each screen it starts. When that
 * screen is ActivityPermission2, it feeds an accepted result back once so the splash can move on.
 */
package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Not a check: starts the app at StartActivity against the server replacement and prints each screen it reaches. */
public class RunApp extends AppTest {
    @Test
    public void run() {
        prefs("MyPrefsUrl").edit().clear().commit();
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("Started: " + screen.getClass().getSimpleName());
        // There are two rounds at most: the consent screen, then whatever the splash starts after
        // consent. Any other first screen ends the loop.
        for (int i = 0; i < 2; i++) {
            // A final copy is needed for the lambda below. Since screen is never reassigned, both
            // rounds watch the splash.
            Activity current = screen;
            waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
            Intent next = shadowOf(current).getNextStartedActivity();
            System.out.println("Reached: " + next.getComponent().getShortClassName());
            if (!next.getComponent().getClassName().equals(ActivityPermission2.class.getName())) break;
            prefs("MyPrefsUrl").edit().putString("Agree", "Agree").commit();
            shadowOf(current).receiveResult(next, Activity.RESULT_OK, null);
        }
    }
}
