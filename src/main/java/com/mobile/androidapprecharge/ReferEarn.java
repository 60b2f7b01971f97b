/*
 * Shows the refer-and-earn screen. It reads the stored commission and mobile number from the
 * private "MyPrefs" preferences and titles itself from the launching intent. On the refer button
 * it shares a bundled promotional image, plus an app-store link carrying the user's referral data,
 * through the system chooser. The progress bar shown on that tap is hidden again in onStart and
 * onResume, so it clears when this screen returns to the front after the chooser. A second sharing
 * path writes a bitmap to the cache and exposes it through a FileProvider.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.melsalio.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ReferEarn extends AppCompatActivity {
    /**
     * Returns the text of the first child of the first element named tag under element, or "" when
     * that element has no children. If the tag is absent, item(0) is null and the call throws a
     * NullPointerException, so callers must catch it.
     */
    private static String getValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) {
            return node.getNodeValue();
        }
        return "";
    }

    String title = "";

    Button btn_refer_now;

    TextView tv_cb_friends_get;
    SharedPreferences SharedPrefs;
    ProgressBar pBar3;
    public static final int PERMISSION_WRITE = 0;


    private void shareBitmap(Bitmap bitmap) {
        // Images go into an "images" folder in the app cache; mkdirs returns false when the folder
        // already exists, and that result is not checked.
        final File path = new File(getCacheDir(), "images");
        path.mkdirs();
        // The name is fixed, so each share overwrites the previous refer.png.
        final File file = new File(path, "/refer.png");
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared with that authority, or getUriForFile throws IllegalArgumentException.
        final Uri uri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", file);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the receiving app open the content URI for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("image/png");
        startActivity(Intent.createChooser(intent, "Share with"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_earn);


        final View rootView = findViewById(R.id.main);
        BarUtils.handleEdgeToEdge(this, rootView);


        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        SharedPrefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        setTitle(("Refer & Earn"));


        // The launcher is expected to pass a "title" extra. The comparison ignores case, and any
        // value other than "refer_earn" shows the smaller merchant title, rendered from HTML.
        title = getIntent().getStringExtra("title");
        if (title.equalsIgnoreCase("refer_earn")) {
            setTitle(("Refer & Earn"));
        } else {
            setTitle(Html.fromHtml("<small>Refer Merchant</small>"));
        }


        btn_refer_now = (Button) findViewById(R.id.btn_refer_now);
        tv_cb_friends_get = (TextView) findViewById(R.id.tv_cb_friends_get);
        pBar3 = (ProgressBar) findViewById(R.id.pBar3);

        // The amount comes from the "Refercomm" preference; when it is unset the sentence ends
        // with the rupee sign and no number.
        tv_cb_friends_get.setText("When friend register in app and make transaction, referrer will get commission of \u20b9 " + SharedPrefs.getString("Refercomm", ""));


        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }


        btn_refer_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar stays visible until onStart or onResume hides it, once this activity
                // comes back to the front.
                pBar3.setVisibility(View.VISIBLE);
                shareDrawable(ReferEarn.this, R.drawable.refer_and_earn_offers);


            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything gives an empty options menu; the only item
        // handled is the home arrow, in onOptionsItemSelected.
        return true;
    }

    @Override
    public void onResume() {
        pBar3.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void onStart() {
        pBar3.setVisibility(View.GONE);
        super.onStart();
    }

    /**
     * Decodes the promotional drawable and inserts it into the shared image store to get a content
     * URI. It then sends that URI with the referral text through a chooser. Any failure not
     * handled by the inner fallback is shown as a long toast with the exception text.
     */
    public void shareDrawable(Context context,
                              int drawablePath) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.refer_and_earn_offers);
            Uri drawableUri = null;

            try {
                // insertImage returns the new image's URI string, or null on failure.
                // Uri.parse(null) throws, so a null result also goes to the hosted-image fallback.
                drawableUri = Uri.parse(android.provider.MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Refer and Earn", null));
            } catch (Exception e) {
                // Fall back to the image hosted on the server
                String path = "";
                // The configured server URL has "mobile4" replaced by "androidimages" and the file
                // name appended. For example, a base ending in mobile4/ gives
                // androidimages/refer_earn.png on the same host.
                path = clsVariables.DomailUrl(getApplicationContext()).replace("mobile4", "androidimages");
                drawableUri = Uri.parse(path + "refer_earn.png");
                System.out.println("" + e);
            }


            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            // The stored mobile number fills both utm_source and utm_medium, encoded as the one
            // referrer value. If "Mobile" is not stored, the literal text "null" goes into the link.
            intent.putExtra(Intent.EXTRA_TEXT, "India's No.1 Daily Cashback Application Download\n\n" + "https://play.google.com/store/apps/details?id=" + this.getApplicationContext().getPackageName() + "&referrer=" + Uri.encode("utm_source=" + SharedPrefs.getString("Mobile", null) + "&utm_medium=" + SharedPrefs.getString("Mobile", null)));
            intent.putExtra(Intent.EXTRA_STREAM, (Uri) drawableUri);
            startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception e) {
            Toast.makeText(context, "error: " + e, Toast.LENGTH_LONG).show();
        }
    }


}
