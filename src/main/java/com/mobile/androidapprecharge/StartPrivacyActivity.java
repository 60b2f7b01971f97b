/*
 * Shows a consent screen with a terms text, a checkbox and a start button. The "Terms of Service"
 * and "Privacy Policy" phrases inside the text are made clickable, and both open
 * ActivityTermAndPrivacy. The start button returns RESULT_OK and closes the screen only while the
 * checkbox is ticked; taps made without the tick do nothing.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.melsalio.app.R;

public class StartPrivacyActivity extends AppCompatActivity {
    /**
     * Mirrors the checkbox state, which is read when the start button is tapped.
     */
    boolean checked = false;
    ClickableSpan terms = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            startActivity(new Intent(StartPrivacyActivity.this, ActivityTermAndPrivacy.class));

        }
    };
    ClickableSpan privacy = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            startActivity(new Intent(StartPrivacyActivity.this, ActivityTermAndPrivacy.class));

        }
    };

    public StartPrivacyActivity() {
    }

    /**
     * This is the only path that sets RESULT_OK for the caller.
     */
    private void handleStartClick(View view) {
        if (checked == true) {
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_privacy_layout);
        CheckBox checkBox_one = findViewById(R.id.start_checkbox1);
        TextView start_clk = findViewById(R.id.startbtn);
        TextView tandc = findViewById(R.id.tvtandc);
        setClickableString(getString(R.string.terms_and_policy), tandc, new String[]{"Terms of Service", "Privacy Policy"}, new ClickableSpan[]{terms, privacy});
        checkBox_one.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b == true)
                {
                    checked = true;
                }
                else
                {
                    checked = false;
                }
            }
        });
        start_clk.setOnClickListener(this::handleStartClick);

    }

    /**
     * matches and drawables are parallel arrays: drawables[i] is attached to the first occurrence
     * of matches[i] found by indexOf. For example, a phrase found at index 10 with length 16 gets
     * the span 10 to 26. Each phrase must appear in s, because indexOf returns -1 otherwise and
     * setSpan rejects that range.
     */
    public void setClickableString(final String s, final TextView tv, String[] matches, ClickableSpan[] drawables) {
        SpannableString ss = new SpannableString(s);
        for (int i = 0; i < matches.length; i++) {
            ss.setSpan(drawables[i], s.indexOf(matches[i]), s.indexOf(matches[i]) + matches[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is what lets the spans receive taps. The transparent highlight stops
        // a coloured box from flashing over the tapped phrase.
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(ss, TextView.BufferType.SPANNABLE);
    }
}
