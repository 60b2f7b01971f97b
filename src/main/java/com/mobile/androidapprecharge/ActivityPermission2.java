/*
 * Shows a consent screen where the user must tick a checkbox before agreeing. Agreeing asks for
 * phone-call and notification permissions, and once the permission dialog returns, the choice is
 * stored as "Agree" under the "Agree" key in the "MyPrefsUrl" preferences. Disagreeing stores
 * "Disagree" under the same key. Both paths close with RESULT_OK, so a caller can tell them apart
 * only by reading the preference. Both tappable phrases in the consent text open the same
 * terms-and-privacy screen.
 */
package com.mobile.androidapprecharge;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.melsalio.app.R;

public class ActivityPermission2 extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 200;

    ConstraintLayout nextBtn;
    ProgressBar mProgressBar;
    TextView tvData;
    CheckBox tnc;
    SharedPreferences SharedPrefsUrl;

    private void findViews() {
        // The checkbox is read when the button is tapped, not when the listener is set, so its
        // current state decides between the permission request and the toast.
        findViewById(R.id.tv_agree).setOnClickListener(view -> {
            if (tnc.isChecked()) {
                requestPermission();
            } else {
                Toast.makeText(ActivityPermission2.this, "Please accept the terms and conditions and privacy policy", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.tv_disagree).setOnClickListener(view -> {
            setResult(RESULT_OK);
            SharedPreferences.Editor editor = SharedPrefsUrl.edit();
            editor.putString("Agree", "Disagree");
            // commit writes synchronously, so the stored choice is already saved when finish
            // returns control to the caller.
            editor.commit();
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    ClickableSpan terms = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            Intent intent = new Intent(ActivityPermission2.this, ActivityTermAndPrivacy.class);
            startActivity(intent);
        }
    };

    ClickableSpan privacy = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View view) {
            Intent intent = new Intent(ActivityPermission2.this, ActivityTermAndPrivacy.class);
            startActivity(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission2);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        this.SharedPrefsUrl = getSharedPreferences("MyPrefsUrl", MODE_PRIVATE);

        // Runs before tnc is assigned below; this works only because the listeners read tnc at
        // click time.
        findViews();

        TextView tvTermAndCondititon = findViewById(R.id.tvtandc);
        tnc = findViewById(R.id.tnc);

        setClickableString(getString(R.string.terms_and_policy), tvTermAndCondititon, new String[]{"Terms and condition", "Privacy Commitment"},
                new ClickableSpan[]{terms, privacy});

        tvData = findViewById(R.id.tvData);
        mProgressBar = findViewById(R.id.progressBar);

    }


    /**
     * Each clickableStrings[i] is paired with clickableSpans[i], so the span array must be at
     * least as long as the string array.
     */
    public void setClickableString(String text, TextView textView, String[] clickableStrings, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(text);

        // Attach each span to the first occurrence of its matching substring
        for (int i = 0; i < clickableStrings.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String clickableString = clickableStrings[i];
            // Each phrase must occur in text: indexOf returns -1 otherwise, which gives setSpan an
            // invalid range.
            int start = text.indexOf(clickableString);
            spannableString.setSpan(clickableSpan, start, start + clickableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Clears the highlight that LinkMovementMethod would otherwise draw over a tapped span.
        textView.setHighlightColor(Color.TRANSPARENT);
        // Without this movement method, taps on the text never reach the ClickableSpan onClick
        // handlers.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    private void requestPermission() {
        String[] permissions = {
                Manifest.permission.CALL_PHONE,
                Manifest.permission.POST_NOTIFICATIONS,
        };
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any non-empty result counts as agreement, whether the permissions were granted or
        // denied; an empty result, as from an interrupted request, leaves the screen open.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            setResult(RESULT_OK);
            SharedPreferences.Editor editor = SharedPrefsUrl.edit();
            editor.putString("Agree", "Agree");
            editor.commit();
            finish();
        }

    }
}
