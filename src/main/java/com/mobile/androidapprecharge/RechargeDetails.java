/*
 * Shows the receipt for one recharge. onCreate reads the transaction from the launching Intent's
 * string extras and the agency contact lines from the "MyPrefs" SharedPreferences, fills the views
 * and colours the status. Tapping imgShare calls screenShot on the parent layout. screenShot draws
 * that layout into a bitmap, previews it in screenShort and passes it to shareBitmap. shareBitmap
 * writes the bitmap as a JPEG in the cache directory and offers it to other apps through a
 * FileProvider content URI.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.melsalio.app.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RechargeDetails extends AppCompatActivity {
    TextView opname, dateop,imgShare,tv_number,tv_corporate_details,tv_mobile_number,tv_email,tvTranNo,tvOpref, amountop, statusop,tvcashback, tvbalance2;
    ImageView imageop,screenShort;
    SharedPreferences SharedPrefs;

    public static final int PERMISSION_WRITE = 0;

    /**
     * Every share writes to the same cacheDir/images/image.jpeg, so each screenshot replaces the
     * last one. It is saved at full JPEG quality (100). Write errors are only printed, and the URI
     * is still built and sent.
     */
    private void shareBitmap(Bitmap bitmap) {
        File file = new File(getCacheDir(), "images");
        // Creates the images folder if it is missing; the result is ignored, so a folder that
        // already exists is fine.
        file.mkdirs();
        File file2 = new File(file, "/image.jpeg");
        try {
            FileOutputStream fileOutputStream2 = new FileOutputStream(file2);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream2);
            fileOutputStream2.flush();
            fileOutputStream2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri uriForFile;


        // The authority is the package name plus ".provider". A FileProvider with that authority
        // must list a path covering the cache images folder, or getUriForFile throws
        // IllegalArgumentException.
        uriForFile = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file2);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the receiving app temporary read access to the content URI, so it needs no
        // storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        intent.setType("image/jpeg");
        startActivity(Intent.createChooser(intent, "Share with"));

    }






    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details2);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        overridePendingTransition(R.anim.right_move, R.anim.move_left);



        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        setTitle("Recharge Details");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LinearLayout parent = findViewById(R.id.parent);
        screenShort = findViewById(R.id.screenShot);
        imageop = findViewById(R.id.imageop);
        tv_number = findViewById(R.id.tv_number);
        amountop = findViewById(R.id.amountop);
        tvOpref = findViewById(R.id.tvOpref);
        tvTranNo = findViewById(R.id.tvTranNo);
        statusop = findViewById(R.id.status);
        opname = findViewById(R.id.opname);
        dateop = findViewById(R.id.dateop);
        tvcashback = findViewById(R.id.tvcashback);
        tvbalance2 = findViewById(R.id.tvbalance);
        imgShare = findViewById(R.id.imgShare);

        //corporate details
        tv_corporate_details = findViewById(R.id.tv_corporate_details);
        tv_mobile_number = findViewById(R.id.tv_mobile_number);

        tv_email = findViewById(R.id.tv_email);



        // Reads the keys "aaddress", "amobile" and "aemail". A missing key gives "", so only the
        // label shows, e.g. "Mobile No : ".
        tv_corporate_details.setText(""+SharedPrefs.getString("aaddress", ""));
        tv_mobile_number.setText("Mobile No : "+SharedPrefs.getString("amobile", ""));

        tv_email.setText("Email : "+SharedPrefs.getString("aemail", ""));




        // Every extra is read as a String. A missing one is null, and concatenating it with ""
        // shows the text "null", e.g. "" + null gives "null".
        Intent intent = getIntent();
        String image = intent.getStringExtra("image");
        String amount = intent.getStringExtra("amount");
        String status = intent.getStringExtra("status");
        String date = intent.getStringExtra("date");
        String opname1 = intent.getStringExtra("opname");
        String number = intent.getStringExtra("number");
        String service = intent.getStringExtra("service");
        String txnid = intent.getStringExtra("txnid");
        String opref = intent.getStringExtra("Opref");
        String cashback = intent.getStringExtra("cashback");
        String closingBal = intent.getStringExtra("closingBal");


        // parent is a local captured by the listener. Because screenShot uses its width and
        // height, the share only works once the layout has been measured.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screenShot(parent);
            }
        });




        Picasso.get().load(image).into(imageop);
        tv_number.setText(""+number);
        amountop.setText("₹ "+amount);
        tvOpref.setText(""+opref);
        tvTranNo.setText(""+txnid);
        statusop.setText(""+status);
        // The comparison ignores case: "SUCCESS" turns dark green, "failure" turns red, and any
        // other text, e.g. "Pending", turns yellow.
        if (status.equalsIgnoreCase("Success")){
            statusop.setTextColor(getResources().getColor(R.color.greendark));

        }else if (status.equalsIgnoreCase("Failure")){
            statusop.setTextColor(getResources().getColor(R.color.red));
        }else {
            statusop.setTextColor(getResources().getColor(R.color.yellow));
        }

        opname.setText(""+opname1);
        dateop.setText(""+date);
        // Html.fromHtml parses the text as HTML, so markup in the cashback or balance extras is
        // rendered rather than shown literally; "10" displays as "₹ 10".
        tvcashback.setText(Html.fromHtml("₹ "+cashback));
        tvbalance2.setText(Html.fromHtml("₹ "+closingBal));

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added shows an empty options menu. The up arrow still
        // reaches onOptionsItemSelected.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; finish() closes this screen and
        // returns to the previous one.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void screenShot(View view){
        // ARGB_8888 uses 4 bytes per pixel, so a 1080×1920 view takes about 8.3 MB. createBitmap
        // throws IllegalArgumentException if the view still has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
         // The capture is shown in screenShort before the share chooser opens.
         screenShort.setImageBitmap(bitmap);
       shareBitmap(bitmap);
    }
}
