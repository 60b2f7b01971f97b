/*
 * Cleans the login screen's mobile-number field after each edit. It removes a leading +91 and
 * every non-digit, keeps at most the last 10 digits, writes the result back with the caret at the
 * end, and clears the field's error. The work is posted to the main looper, and the isEditing flag
 * stops the write-back from starting another pass.
 */
package com.mobile.androidapprecharge;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

class UsernameTextWatcher implements TextWatcher {

    /**
     * True from the moment a pass is queued until after setText, so the watcher call that setText
     * itself triggers returns early.
     */
    private boolean isEditing = false;
    final ActivityLogin activity;

    public UsernameTextWatcher(final ActivityLogin activity) {
        this.activity = activity;
    }

    // Separate method to normalize the number format
    private void normalizeAndTrim(Editable s) {
        // For example "+91 98765-43210" becomes " 98765-43210" and then "9876543210".
        String value = s.toString()
                .replaceFirst("^\\+91", "")    // Remove leading +91
                .replaceAll("[^0-9]", "");     // Remove all non-digits

        // Limit to max 10 digits, keeping the last ones
        if (value.length() > 10) {
            // For example an 11-digit "09876543210" keeps its last 10 digits, "9876543210".
            value = value.substring(value.length() - 10);
        }

        // Update the field with cleaned value
        activity.etUsername.setText(value);
        activity.etUsername.setSelection(value.length());  // Move cursor to end

        // Reset flag for further typing
        isEditing = false;

        // Clear any error message on the mobile number field
        ActivityLogin.getCustomTextInputLayout(activity).setError(null);  // Clear any error message
        ActivityLogin.getCustomTextInputLayout(activity).setErrorEnabled(false); // Disable error state
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing before change
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing during real-time typing
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isEditing) return; // Prevent recursive calls
        isEditing = true;

        // Defer formatting and normalization until after the change is done
        new Handler(Looper.getMainLooper()).post(() -> normalizeAndTrim(s));
    }

}
