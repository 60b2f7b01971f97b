/*
 * Shows the receipt for a money transfer (DMR). onCreate fills account, bank, IFSC, mode, amount
 * and status from the launching Intent's extras, and the contact lines from the "MyPrefs"
 * SharedPreferences. Sharing works as it does for recharges: tapping imgShare has screenShot
 * render the parent layout into a bitmap, preview it and hand it to shareBitmap. shareBitmap saves
 * a JPEG in the cache and sends it as a FileProvider content URI through a chooser.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.melsalio.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RechargeDetails2 extends AppCompatActivity{

TextView tv_email,tv_bank,tvOpref,tv_type,tv_accountname,tv_status, dateop,imgShare,tv_number,tv_Accountno,tv_ifsc,tv_corporate_details,tv_mobile_number,tv_mode,tv_amount,tvbalance,tv_custome_rname;

ImageView screenShort;
SharedPreferences SharedPrefs;

public static final int PERMISSION_WRITE = 0;

/**
 * Overwrites cacheDir/images/image.jpeg on every share at JPEG quality 100. IO errors are only
 * printed, and the share intent is still built from that path.
 */
private void shareBitmap(Bitmap bitmap) {
        File file = new File(getCacheDir(), "images");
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


        // The authority "<package>.provider" must match a declared FileProvider whose paths cover
        // the cache images folder; otherwise getUriForFile throws IllegalArgumentException.
        uriForFile = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file2);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The read grant lets the chosen app open the content URI without any storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        intent.setType("image/jpeg");
        // createChooser shows the app picker on every share, even if the user has set a default
        // for image/jpeg.
        startActivity(Intent.createChooser(intent, "Share with"));

        }






@Override
public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_details3);
      BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        overridePendingTransition(R.anim.right_move, R.anim.move_left);



        SharedPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        setTitle("DMR Details");
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        }

        LinearLayout parent = findViewById(R.id.parent);
        screenShort = findViewById(R.id.screenShot);
        dateop = findViewById(R.id.dateop);
        tv_type = findViewById(R.id.tv_type);
        tvOpref = findViewById(R.id.tvOpref);
        tv_status = findViewById(R.id.status);
        tv_status = findViewById(R.id.status);
        imgShare = findViewById(R.id.imgShare);
        tv_accountname = findViewById(R.id.tv_accountname);
        tv_amount = findViewById(R.id.tv_amount);
        tv_Accountno = findViewById(R.id.tv_Accountno);
        tv_mode = findViewById(R.id.tv_mode);
        tvbalance = findViewById(R.id.tvbalance);
        tv_bank = findViewById(R.id.tv_bank);
        tv_ifsc = findViewById(R.id.tv_ifsc);

        //corporate details
        tv_corporate_details = findViewById(R.id.tv_corporate_details);
        tv_mobile_number = findViewById(R.id.tv_mobile_number);
        tv_custome_rname = findViewById(R.id.tv_custome_rname);
        tv_email = findViewById(R.id.tv_email);



        tv_corporate_details.setText(""+SharedPrefs.getString("aaddress", ""));
        // This screen reads "Mobile" and "Name" for the contact lines, keys different from the
        // recharge receipt's "amobile". Missing keys give "", so only labels such as "Customer
        // Name : " appear.
        tv_mobile_number.setText("Mobile No : "+SharedPrefs.getString("Mobile", ""));
        tv_custome_rname.setText("Customer Name : "+SharedPrefs.getString("Name", ""));
        tv_email.setText("Email : "+SharedPrefs.getString("aemail", ""));




        // Only eight extras are read here: amount, status, accountno, bank, date, ifsc, transid
        // and mode. Any missing one becomes the text "null" once joined with "" below.
        Intent intent = getIntent();

        String amount = intent.getStringExtra("amount");
        String status = intent.getStringExtra("status");
        String accountno = intent.getStringExtra("accountno");
        String bank = intent.getStringExtra("bank");
        String date = intent.getStringExtra("date");
        String ifsc = intent.getStringExtra("ifsc");
        String transid = intent.getStringExtra("transid");
        String mode = intent.getStringExtra("mode");



        // The click captures the local parent layout. Its measured size sets the screenshot size,
        // so the layout must be drawn before the share works.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screenShot(parent);
            }
        });



        tv_amount.setText("₹ "+amount);
        tv_Accountno.setText(""+accountno);
        tv_status.setText(""+status);
        tv_bank.setText(""+bank);
        tv_ifsc.setText(""+ifsc);
        dateop.setText(""+date);
        // The transid extra is shown in tvOpref, the view the recharge receipt uses for the
        // operator reference.
        tvOpref.setText(""+transid);
        tv_mode.setText(""+mode);
        // The check ignores case: "Success" is dark green, "FAILURE" is red, and any other status,
        // e.g. "Pending", is yellow.
        if (status.equalsIgnoreCase("Success")){
            tv_status.setTextColor(getResources().getColor(R.color.greendark));

        }else if (status.equalsIgnoreCase("Failure")){
            tv_status.setTextColor(getResources().getColor(R.color.red));
        }else {
            tv_status.setTextColor(getResources().getColor(R.color.yellow));
        }

        }
@Override
public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; returning true keeps the options menu enabled and leaves
        // up-arrow handling to onOptionsItemSelected.
        return true;
        }
@Override
public boolean onOptionsItemSelected(MenuItem item) {
        // The home id is the up arrow turned on in onCreate; finish() closes this screen.
        if (item.getItemId() == android.R.id.home){
        finish();
        return true;
        }
        return super.onOptionsItemSelected(item);
        }
public void screenShot(View view){
        // The bitmap matches the view's current size at 4 bytes per pixel (ARGB_8888). A view that
        // has not been laid out yet (0×0) makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        screenShort.setImageBitmap(bitmap);
        shareBitmap(bitmap);



        }

/**
 * Calls super first so that fragments still receive the result. Only the PERMISSION_WRITE request
 * reaches the grant check, which looks at the first entry; an empty grantResults array counts as
 * not granted.
 */
@Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_WRITE) {
        } else {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        } else {

        }
        }
        }
        }
