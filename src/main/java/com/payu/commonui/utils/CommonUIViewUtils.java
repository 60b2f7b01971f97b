/*
 * Small view helpers used across the UI. They toggle the window's secure flag, dim and disable or
 * restore views, and tint backgrounds and text. The two color methods use a color string when it
 * is non-empty and valid, and otherwise fall back to a color resource id. A null view is ignored
 * throughout.
 */
package com.payu.commonui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public final class CommonUIViewUtils {

    public static final CommonUIViewUtils INSTANCE = new CommonUIViewUtils();

    private CommonUIViewUtils() {
    }

    /**
     * A true value sets FLAG_SECURE, which keeps the window's contents out of screenshots and
     * non-secure displays; a false value clears the flag.
     */
    public static final void updateLayoutSecurity(Activity activity, boolean showDetails) {
        if (showDetails) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
            return;
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * The view is set to half opacity as well as disabled, so it looks inactive. A null view is
     * ignored.
     */
    public final void disableView(@Nullable View view) {
        if (view != null) {
            view.setAlpha(0.5f);
        }

        if (view == null) {
            return;
        }
        view.setEnabled(false);
    }

    /**
     * The reverse of disableView: full opacity and enabled again.
     */
    public final void enableView(@Nullable View view) {
        if (view != null) {
            view.setAlpha(1.0f);
        }

        if (view == null) {
            return;
        }
        view.setEnabled(true);
    }


    /**
     * The background is tinted with the parsed string color when the string is usable. Otherwise
     * it is tinted with the resource color backGroundColor. Nothing happens if the view or its
     * background is null, even when the string is valid.
     */
    public final void updateBackgroundColor(@NonNull Context context, @Nullable View view,
                                      @Nullable String backgroundColorStr, int backGroundColor) {
        Drawable drawable;

        if (backgroundColorStr == null || backgroundColorStr.length() == 0
                || !ColorValidator.INSTANCE.isValidColor(backgroundColorStr) || view == null || view.getBackground() == null)
            drawable = (view == null) ? null : view.getBackground();
        else {
            drawable = view.getBackground();
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views sharing the same drawable.
            drawable.mutate();
            DrawableCompat.setTint(drawable, Color.parseColor(backgroundColorStr));
            return;
        }


        if (drawable == null) {
            return;
        }
        drawable.mutate();
        // backGroundColor is read as a color resource id, not as a color value.
        int color = context.getResources().getColor(backGroundColor);
        DrawableCompat.setTint(drawable, color);


    }

    /**
     * An empty, null or invalid color string falls back to the color resource textColor. Otherwise
     * the string is parsed by Color.parseColor, for example "#FF0000". A null view is ignored
     * either way.
     */
    public final void updateTextColor(@NonNull Context context, @Nullable TextView textView,
                                @Nullable String textColorStr, int textColor) {

        if (textColorStr == null || textColorStr.length() == 0
                || !ColorValidator.INSTANCE.isValidColor(textColorStr)) {
            if (textView != null) {


                textView.setTextColor(ContextCompat.getColor(context, textColor));

            }
            return;
        } else {
            if (textView != null) {
                textView.setTextColor(Color.parseColor(textColorStr));

            }
            return;

        }
    }
}
