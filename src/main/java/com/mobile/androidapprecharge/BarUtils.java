/*
 * Helpers for letting an activity draw behind the system bars and coloring the status bar area.
 * setStatusBarColor first makes the real status bar transparent with content laid out beneath it.
 * It then adds, or reuses, a plain tagged View as tall as the status bar inside the content or
 * decor view, and paints that view. handleEdgeToEdge stops the window from fitting the system
 * bars, pads a header view by the system bar insets, and applies a status bar color, with
 * colorPrimaryDark as the default resource.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melsalio.app.R;

public class BarUtils {

    /**
     * The tag marks the added view so that later calls find and recolor it instead of adding
     * another one.
     */
    private final static String TAG_STATUS_BAR = "TAG_STATUS_BAR";

    /**
     * Change the color of the status bar.
     *
     * @param window    The window.
     * @param color     The status bar's color.
     * @param isDecor   True to add fake status bar in DecorView,
     *                  false to add fake status bar in ContentView.
     */
    private static void applyStatusBarColor(Window window,
                                            @ColorInt int color,
                                            boolean isDecor) {

        // isDecor picks the decor view or the content frame as the parent that receives the
        // colored view.
        ViewGroup parent = isDecor ?
                (ViewGroup) window.getDecorView() :
                (ViewGroup) window.findViewById(android.R.id.content);

        View fakeStatusBarView = parent.findViewWithTag(TAG_STATUS_BAR);
        // An existing colored view is made visible again if it was gone, then recolored.
        if (fakeStatusBarView != null) {
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE);
            }
            fakeStatusBarView.setBackgroundColor(color);
        } else {
                // The new view is appended as the parent's last child, with full width and the
                // status bar height.
                parent.addView(createStatusBarView(window.getContext(), color));
        }
    }

    private static View createStatusBarView(Context context, @ColorInt int color) {
        View statusBarView = new View(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(context)
        );
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        statusBarView.setTag(TAG_STATUS_BAR);
        return statusBarView;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension named "status_bar_height" and returns it in pixels.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }


    public static void handleEdgeToEdge(Activity activity, View header) {
        // Uses colorPrimaryDark as the default status bar color resource.
        handleEdgeToEdge(activity, header, R.color.colorPrimaryDark);
    }
    public static void handleEdgeToEdge(Activity activity, View header, int colorDark) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        // The header gets padding equal to the system bar insets on all four sides. The insets are
        // returned unconsumed so other listeners still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(header, (v, insets) -> {
            v.setPadding(
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).left,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).right,
                    insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            );
            return insets;
        });
        // colorDark is a color resource id, so it is resolved to a color value before use.
        setStatusBarColor(activity, ContextCompat.getColor(activity, colorDark));
    }
    public static void transparentStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The layout flags are ORed into the current visibility, which keeps flags that are
        // already set; together they let content lay out under the status bar.
        window.getDecorView().setSystemUiVisibility(option | window.getDecorView().getSystemUiVisibility());
        window.setStatusBarColor(Color.TRANSPARENT);
    }
    public static void setStatusBarColor(Activity activity,
                                         @ColorInt int color) {
        setStatusBarColor(activity, color, false);
    }
    public static void setStatusBarColor(Activity activity,
                                         @ColorInt int color,
                                         boolean isDecor) {
        // The status bar is made transparent first so that the colored view added next is what
        // shows in its place.
        transparentStatusBar(activity.getWindow());
        applyStatusBarColor(activity.getWindow(), color, isDecor);
    }
}
