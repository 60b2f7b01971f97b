/*
 * Runs a KYC screen where a user enters an Aadhaar number and a PAN number, attaches card, profile
 * and signature images, and submits them to the server as XML-answered web calls. On start,
 * getsearch loads the user's existing record, and parseResult fills the fields and switches the
 * screen between accepted, pending and rejected states. Aadhaar verification takes two calls:
 * getserch2 asks for an OTP and parseResult3 keeps the returned ReqId, then the OTP dialog sends
 * OTP plus ReqId through mobile_recharge5, whose reply passes through responseMobile into handler
 * case 2. Picked images go through onActivityResult, which scales and compresses them and sets the
 * "yes" flags that onOptionsItemSelected checks before addDetails posts them Base64-encoded.
 */
package com.mobile.androidapprecharge;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.melsalio.app.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * One instance owns all view references, the image flags, the OTP request id and the last raw
 * response, and every callback reads and writes them on the same object.
 */
public class ActivityMyKYC extends AppCompatActivity {
    EditText input_aadhaarnumber,input_pan;
    RelativeLayout aadhaar_front_click,aadhaar_back_click,pan_click,profile_click;
    TextView kyc_reason,kyc_status;
    Button signature_click;
    LinearLayout aadhaar_front_hide,aadhaar_back_hide,pan_hide,profile_hide,signature_hide,kyc_lin,verify_btn;
    Button bttnSave;
    AppCompatImageView ivPanImage,ivAadhaarF,ivAadhaarB,ivProfilePhoto,signature_img;
    /**
     * Image flags hold "yes" once the matching view shows an image, from a pick or from the server
     * record; an empty string means nothing is attached yet, which is what the submit validation
     * tests by length.
     */
    String PanCardimage="";
    String AadharFimage="";
    String AadharBimage="";
    String ProfilePhoto="";
    String Signatureimage="";
    /**
     * Picker request codes tie each launch to one onActivityResult branch: 1 PAN card, 2 Aadhaar
     * front, 3 Aadhaar back, 4 profile photo, 5 signature.
     */
    private static int RESULT_LOAD_IMAGE1 = 1;
    private static int RESULT_LOAD_IMAGE2 = 2;
    private static int RESULT_LOAD_IMAGE3 = 3;
    private static int RESULT_LOAD_IMAGE4 = 4;
    private static int RESULT_LOAD_IMAGE5 = 5;
    /**
     * Permission request codes, each paired in the switch of onRequestPermissionsResult with the
     * gallery request code of the same digit.
     */
    private static final int PERMISSIONS_ACCESS_GALLERY1 = 2001;
    private static final int PERMISSIONS_ACCESS_GALLERY2 = 2002;
    private static final int PERMISSIONS_ACCESS_GALLERY3 = 2003;
    private static final int PERMISSIONS_ACCESS_GALLERY4 = 2004;
    private static final int PERMISSIONS_ACCESS_GALLERY5 = 2005;
    /**
     * When this camera permission is granted, onRequestPermissionsResult starts an image capture
     * under the profile photo request code 4.
     */
    private static final int MY_CAMERA6_PERMISSION_CODE = 1000;
    TextView tv_name, tv_address, tv_country, tv_gender, tv_Date;
    Button tv_verify2;
     /**
      * Preferences file "MyPrefs", opened in onCreate, supplies Username and Password for every
      * request and the kstatus flag read at start.
      */
     SharedPreferences SharedPrefs;
      /**
       * Request id from the first Aadhaar verification reply; it must be set before the OTP dialog
       * sends it back with the OTP, which parseResult3 guarantees by storing it first.
       */
      String ReqId;




     /**
      * Shared progress indicator, shown before each request and hidden in the matching error
      * callback or parser.
      */
     CustomProgress customProgress;
    /**
     * The OTP dialog, kept as a field so the Cancel button and handler case 2 can dismiss it after
     * showCustomDialogotp2 has returned.
     */
    AlertDialog alertDialog1;


    /**
     * Re-encodes the bitmap as JPEG at full quality and returns the raw bytes, which addDetails
     * turns into Base64 for upload.
     */
    private byte[] compressImage (Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        byte[] imageBytes = out.toByteArray();
        return imageBytes;
    }

    /**
     * Returns a JPEG-degraded copy whose encoded size is at most 200 KB, lowering quality in steps
     * of ten until it fits. Callers pass bitmaps already scaled to 500 px, so usually the first
     * pass fits.
     */
    private Bitmap compressImageBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        int quality = 90;
        // Size is measured in whole KB by integer division, so 205,000 bytes counts as 200 and
        // stops the loop, while 206,000 counts as 201 and retries. Example: 250 KB at quality 100
        // is retried at 90, and if that gives 180 KB the loop ends.
        while (out.toByteArray().length / 1024 > 200) {
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality = quality - 10;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        // Decoding the chosen JPEG bytes back gives the caller a Bitmap carrying the compression
        // loss, and that is the image shown and later uploaded.
        Bitmap compressedBitmap = BitmapFactory.decodeStream(in, null, null);
        return compressedBitmap;
    }

    // Text of the first child of the first element with the given tag, or "" when it has none.
    private static String getValue(String tag, Element element) {
        // getElementsByTagName searches all descendants, not only direct children. A tag absent
        // from the element makes item(0) null and throws NullPointerException, which every
        // caller's catch block absorbs.
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        if (nodeList.item(0) != null) {
            return nodeList.item(0).getNodeValue();
        }
        return "";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == RESULT_LOAD_IMAGE1 && resultCode == RESULT_OK
                && intent != null) {
            Uri selectedImage = intent.getData();
            try {
                // Each gallery branch loads the full bitmap from the content URI, scales it,
                // compresses it, and only then sets the flag, so a failed load leaves the flag
                // empty and validation still asks for that image.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                bitmap = scaleDown(bitmap,500,true);
                bitmap = compressImageBitmap(bitmap);
                ivPanImage.setImageBitmap(bitmap);
                PanCardimage ="yes";
                // Hiding the placeholder layout reveals the chosen image in place of the upload
                // prompt.
                pan_hide.setVisibility(View.GONE);
            }
            catch (Exception ex) {
                System.out.println(ex);
            }
        }else if (requestCode == RESULT_LOAD_IMAGE2 && resultCode == RESULT_OK
                && intent != null) {
            Uri selectedImage = intent.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                bitmap = scaleDown(bitmap,500,true);
                bitmap = compressImageBitmap(bitmap);
                ivAadhaarF.setImageBitmap(bitmap);
                AadharFimage ="yes";
                aadhaar_front_hide.setVisibility(View.GONE);
            }
            catch (Exception ex) {
                System.out.println(ex);
            }
        }else if (requestCode == RESULT_LOAD_IMAGE3 && resultCode == RESULT_OK
                && intent != null) {
            Uri selectedImage = intent.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                bitmap = scaleDown(bitmap,500,true);
                bitmap = compressImageBitmap(bitmap);
                ivAadhaarB.setImageBitmap(bitmap);
                AadharBimage ="yes";
                aadhaar_back_hide.setVisibility(View.GONE);
            }
            catch (Exception ex) {
                System.out.println(ex);
            }
        }
        else if (requestCode == RESULT_LOAD_IMAGE4 && resultCode == RESULT_OK
                && intent != null) {
            Uri selectedImage = intent.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                bitmap = scaleDown(bitmap,500,true);
                bitmap = compressImageBitmap(bitmap);
                ivProfilePhoto.setImageBitmap(bitmap);
                ProfilePhoto ="yes";
                profile_hide.setVisibility(View.GONE);
            }
            catch (Exception ex) {
                System.out.println(ex);
            }
        }
        else if (requestCode == RESULT_LOAD_IMAGE4 && resultCode == RESULT_OK
                && intent != null) {
            Bitmap bp = (Bitmap)intent.getExtras().get("data");
            ivProfilePhoto.setImageBitmap(bp);
            ProfilePhoto ="yes";
            profile_hide.setVisibility(View.GONE);
        }
        else if (requestCode == RESULT_LOAD_IMAGE5 && resultCode == RESULT_OK
                && intent != null) {
            // Signature branch. Its flag is set here, but the submit validation does not check it
            // and addDetails does not upload it.
            Uri selectedImage = intent.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
                bitmap = scaleDown(bitmap,500,true);
                bitmap = compressImageBitmap(bitmap);
                signature_img.setImageBitmap(bitmap);
                Signatureimage ="yes";
                signature_hide.setVisibility(View.GONE);
            }
            catch (Exception ex) {
                System.out.println(ex);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_kyc);
        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle(Html.fromHtml("<small>KYC</small>"));

        customProgress = CustomProgress.getInstance();
        // Credentials and the kstatus flag are read from this file; missing keys come back as
        // null.
        SharedPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        input_aadhaarnumber = (EditText) findViewById(R.id.input_aadhaarnumber);
        input_pan = (EditText) findViewById(R.id.input_pan);
        kyc_reason = (TextView) findViewById(R.id.kyc_reason);
        kyc_status = (TextView) findViewById(R.id.kyc_status);
        aadhaar_front_click = (RelativeLayout) findViewById(R.id.aadhaar_front_click);
        aadhaar_back_click = (RelativeLayout) findViewById(R.id.aadhaar_back_click);
        pan_click = (RelativeLayout) findViewById(R.id.pan_click);
        profile_click = (RelativeLayout) findViewById(R.id.profile_click);
        signature_click = (Button) findViewById(R.id.signature_click);
        verify_btn = (LinearLayout) findViewById(R.id.verify_btn);
        aadhaar_front_hide = (LinearLayout) findViewById(R.id.aadhaar_front_hide);
        aadhaar_back_hide = (LinearLayout) findViewById(R.id.aadhaar_back_hide);
        profile_hide = (LinearLayout) findViewById(R.id.profile_hide);
        pan_hide = (LinearLayout) findViewById(R.id.pan_hide);
        kyc_lin = (LinearLayout) findViewById(R.id.kyc_lin);
        tv_verify2=(Button)findViewById(R.id.tv_verify2);
        signature_hide = (LinearLayout) findViewById(R.id.signature_hide);
        signature_img = (AppCompatImageView) findViewById(R.id.signature_img);



        tv_verify2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the length is checked here; exactly 12 characters are required before the
                // OTP request starts.
                if (input_aadhaarnumber.getText().length() != 12) {
                    input_aadhaarnumber.requestFocus();
                    input_aadhaarnumber.setError("Enter Valid Aadhaar Number");

                }
                else{
                    // The field is enabled again so a retry after a failed earlier verification
                    // can still edit the number.
                    input_aadhaarnumber.setEnabled(true);
                    getserch2();
                }

            }
        });

        ivPanImage = (AppCompatImageView) findViewById(R.id.pan_img);
        ivAadhaarF = (AppCompatImageView) findViewById(R.id.aadhaar_front_img);
        ivAadhaarB = (AppCompatImageView) findViewById(R.id.aadhaar_back_img);
        ivProfilePhoto = (AppCompatImageView) findViewById(R.id.profile_img);
        tv_verify2=(Button)findViewById(R.id.tv_verify2);
        bttnSave = (Button) findViewById(R.id.bttnSend);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_Date = (TextView) findViewById(R.id.tv_Date);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_country = (TextView) findViewById(R.id.tv_country);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        pan_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE1);
            }
        });

        aadhaar_front_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE2);
            }
        });

        aadhaar_back_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE3);
            }
        });

        profile_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE4);
            }
        });

        signature_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE5);
            }
        });

        // The record fetch is started before the preference check below. When parseResult runs, it
        // sets the same two views again from the server's kstatus, so the server value is the one
        // that stays.
        getsearch();

        // A missing kstatus is null, and "true".equalsIgnoreCase(null) is false, so a fresh
        // install shows the verify button and hides the details block.
        String kstatus = SharedPrefs.getString("kstatus", null);

        if("true".equalsIgnoreCase(kstatus)){
            kyc_lin.setVisibility(View.VISIBLE);
            tv_verify2.setVisibility(View.GONE);

        }else{
            kyc_lin.setVisibility(View.GONE);
            tv_verify2.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Parses responseMobile according to msg.what. It is created while the activity is
     * constructed, so it runs its messages on that thread's looper, where touching views is
     * allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // responseMobile is read when the message is handled, not when it was sent, so it
            // always reflects the latest value written before handling.
            switch (msg.what) {
                case 0:
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        // Only the first <data> element is used; a reply without one does nothing
                        // in either case.
                        NodeList xmlNodes = doc.getElementsByTagName("data");
                        if (xmlNodes.getLength() > 0) {
                            Element e = (Element) xmlNodes.item(0);
                            String status = getValue("status", e);
                            String message = getValue("message", e);
                            // Both outcomes show the server message in a dialog; failure returns
                            // early but with the same visible effect.
                            if (status.equals("Success")) {
                                showCustomDialog(message);
                            }
                            else {
                                showCustomDialog(message);
                                return;
                            }
                        }

                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                    }
                    break;
                case 2:
                    try {
                        // Progress is hidden first, so it goes away even if parsing below throws.
                        customProgress.hideProgress();
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList xmlNodes = doc.getElementsByTagName("data");

                        if (xmlNodes.getLength() > 0) {
                            Element e = (Element) xmlNodes.item(0);
                            String status = getValue("status", e);
                            String message = getValue("message", e);
                            // Compared case-sensitively with "Success", unlike parseResult, which
                            // accepts any case.
                            if (status.equals("Success")) {
                                // On success the OTP dialog is dismissed and the verified name,
                                // date of birth, gender, address and country fill the details
                                // block, which is then shown.
                                alertDialog1.dismiss();
                                Toast.makeText(ActivityMyKYC.this, message, Toast.LENGTH_LONG).show();

                                tv_verify2.setVisibility(View.GONE);
                                String name = getValue("Name", e);
                                String Dob = getValue("Dob", e);
                                String Gender =getValue("Gender", e);
                                String Address = getValue("Address", e);
                                String Country = getValue("Country", e);

                                tv_country.setText(Country);
                                tv_address.setText(Address);
                                tv_Date.setText(Dob);
                                tv_gender.setText(Gender);
                                tv_name.setText(name);

                                kyc_lin.setVisibility(View.VISIBLE);

                                // Disabling the Aadhaar field keeps the verified number from being
                                // edited before submission.
                                input_aadhaarnumber.setEnabled(false);

                            }
                            else{
                                // On failure the OTP dialog stays open and the field stays
                                // editable, so the user can retry the OTP or change the number.
                                input_aadhaarnumber.setEnabled(true);
                                showCustomDialog(message);
                            }


                        }
                    } catch (Exception ex) {
                        showCustomDialog(ex.getMessage());
                        return;
                    }
                    break;


            }
        }
    };

    /**
     * Kept so parseResult can hide the submit item. If the record reply is parsed before the menu
     * exists, this is null, "null menu" is printed, and the item stays as onCreateOptionsMenu left
     * it.
     */
    Menu myMenu;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        myMenu=menu;
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.kycmenu, menu);

        // The submit item is made visible every time the menu is created, so any later re-creation
        // of the menu shows it again regardless of what parseResult did.
        MenuItem mitem = menu.findItem(R.id.mykycbutton);
        if (mitem != null)
            mitem.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen. The submit item checks in order: Aadhaar length 12, PAN
        // non-empty, PAN length 10, then the PAN, Aadhaar front, Aadhaar back and profile image
        // flags. The first failure shows its message and returns false. Example: an empty PAN
        // gives "Enter Pan Card No." rather than the valid-number message, because the zero-length
        // test comes first.
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.mykycbutton) {
            if (input_aadhaarnumber.getText().length() != 12) {
                input_aadhaarnumber.requestFocus();
                input_aadhaarnumber.setError("Enter Valid Aadhaar Number");
                return false;
            }else if (input_pan.getText().length() == 0) {
                input_pan.requestFocus();
                input_pan.setError("Enter Pan Card No.");
                return false;
            }else if (input_pan.getText().length() != 10) {
                input_pan.requestFocus();
                input_pan.setError("Enter valid Pan Card No.");
                return false;
            }else if (PanCardimage.length() == 0) {
                showCustomDialog("Please Upload Pan Card Image.");
                return false;
            }else if (AadharFimage.length() == 0) {
                showCustomDialog("Please Upload Aadhaar Card Front Image.");
                return false;
            }else if (AadharBimage.length() == 0) {
                showCustomDialog("Please Upload Aadhaar Card Back Image.");
                return false;
            }else if (ProfilePhoto.length() == 0) {
                showCustomDialog("Please Upload Your Image.");
                return false;
            }else {
                addDetails();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Scales so the larger side equals maxImageSize while keeping the aspect ratio, and it
     * upscales small images too. Example: 2000x1500 with 500 gives ratio min(0.25, 0.333) = 0.25,
     * so 500x375; 250x100 gives ratio min(2, 5) = 2, so 500x200. filter true asks for bilinear
     * filtering.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize,boolean filter) {
        float ratio = Math.min( maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round( ratio * realImage.getWidth());
        int height = Math.round( ratio * realImage.getHeight());
        Bitmap newBitmap = Bitmap.createScaledBitmap(realImage, width, height,filter);
        return newBitmap;
    }

    /**
     * Uploads the KYC request. It encodes the four images currently shown in the views, whether
     * picked or loaded from the server, and posts them with credentials and both numbers. Any
     * exception while encoding or building the request is only printed.
     */
    private void addDetails() {
        customProgress.showProgress(ActivityMyKYC.this, getString(R.string.app_name), false);
        String url = "";

        try {

            // Each view's drawable is cast to BitmapDrawable and re-encoded at full JPEG quality.
            // Base64.DEFAULT output contains line breaks.
            String panImage = Base64.encodeToString(compressImage(((BitmapDrawable)ivPanImage.getDrawable()).getBitmap()), Base64.DEFAULT);
            String A_image = Base64.encodeToString(compressImage(((BitmapDrawable)ivAadhaarF.getDrawable()).getBitmap()), Base64.DEFAULT);
            String r_image = Base64.encodeToString(compressImage(((BitmapDrawable)ivAadhaarB.getDrawable()).getBitmap()), Base64.DEFAULT);
            String u_image = Base64.encodeToString(compressImage(((BitmapDrawable)ivProfilePhoto.getDrawable()).getBitmap()), Base64.DEFAULT);

            // Endpoint addkyc.aspx receives a POST map; KYCType is always "Online", and the
            // signature image is not part of it.
            url = clsVariables.DomailUrl(getApplicationContext()) + "addkyc.aspx";
            HashMap<String, String> dataPost = new HashMap<>();
            dataPost.put("UserName", SharedPrefs.getString("Username", null));
            dataPost.put("Password", SharedPrefs.getString("Password", null));
            dataPost.put("AadhaarNo",input_aadhaarnumber.getText().toString());
            dataPost.put("PanNo", input_pan.getText().toString());
            dataPost.put("PanImage", panImage);
            dataPost.put("AadhaarFImage", A_image);
            dataPost.put("AadhaarBImage", r_image);
            dataPost.put("ProfileImage", u_image);
            dataPost.put("KYCType", "Online");

            // An error hides progress and shows a toast; a reply goes to parseResult1, which hides
            // progress itself.
            new WebServicePost(ActivityMyKYC.this, url, dataPost, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    customProgress.hideProgress();
                    Toast.makeText(ActivityMyKYC.this, "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTaskDone(String responseData) {
                    parseResult1(responseData);
                }
            }).execute();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the stored KYC record with a GET to getkyc.aspx, passing URL-encoded credentials.
     * UTF-8 is always supported by Java, and if the exception still happened the URL would be
     * reset to empty and the request sent anyway.
     */
    private void getsearch() {
        customProgress.showProgress(ActivityMyKYC.this, getString(R.string.app_name), false);
        String url = "";
        try {
            url = clsVariables.DomailUrl(getApplicationContext()) + "getkyc.aspx";
            url += "?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8");
            url += "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            url = "";
        }

        // An error only toasts and hides progress, so the screen keeps the state set in onCreate.
        new WebService(ActivityMyKYC.this, url, new OnTaskDoneListener() {
            @Override
            public void onError() {
                Toast.makeText(ActivityMyKYC.this, "Error", Toast.LENGTH_SHORT).show();
                customProgress.hideProgress();
            }

            @Override
            public void onTaskDone(String responseData) {
                parseResult(responseData);
            }
        }).execute();




    }




    /**
     * Applies the stored KYC record to the screen. Nothing changes unless status equals "success"
     * in any case, and the message is then ignored. Progress is hidden after parsing or when
     * parsing throws.
     */
    private void parseResult(String responseMobile) {
        try {
            Document doc = null;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes()));
                doc = db.parse(is);
                doc.getDocumentElement().normalize();
                NodeList xmlNodes = doc.getElementsByTagName("data");

                if (xmlNodes.getLength() > 0) {
                    Element e = (Element) xmlNodes.item(0);

                    String status = getValue("status", e);
                    String message = getValue("message", e);
                    if (status.equalsIgnoreCase("success")) {

                        String Reason = getValue("Reason", e);
                        String KycStatus = getValue("KycStatus", e);

                        String AadhaarNo = getValue("AadhaarNo", e);

                        String PancardImage = getValue("PancardImage", e);
                        String AadhaarImage1 = getValue("AadhaarImage1", e);
                        String AadhaarImage2 = getValue("AadhaarImage2", e);
                        // This local variable shadows the ProfilePhoto flag field, which is why
                        // the branches below write the flag through this.ProfilePhoto.
                        String ProfilePhoto = getValue("ProfilePhoto", e);
                        String PanNo = getValue("PanNo", e);
                        String Name = getValue("Name", e);
                        String Dob = getValue("Dob", e);
                        String Gender =getValue("Gender", e);
                        String Address = getValue("Address", e);
                        String Country = getValue("Country", e);
                        String kstatus = getValue("kstatus", e);
                        // The server's numbers and verified identity details overwrite whatever
                        // the fields held.
                        input_aadhaarnumber.setText(AadhaarNo);
                        input_pan.setText(PanNo);

                        tv_country.setText(Country);
                        tv_address.setText(Address);
                        tv_Date.setText(Dob);
                        tv_gender.setText(Gender);
                        tv_name.setText(Name);


                        // The server's kstatus decides whether the details block or the verify
                        // button is shown. When true, verify_btn is also hidden, and no later
                        // branch shows it again.
                        if(kstatus.equalsIgnoreCase("true")){
                            System.out.println("kyc");
                            kyc_lin.setVisibility(View.VISIBLE);
                            tv_verify2.setVisibility(View.GONE);
                            verify_btn.setVisibility(View.GONE);
                        }else{
                            kyc_lin.setVisibility(View.GONE);
                            tv_verify2.setVisibility(View.VISIBLE);
                        }
                        // Accepted locks the whole form: inputs and image pickers disabled,
                        // placeholders and save button hidden, and the submit item hidden and
                        // disabled if the menu exists. The server images are loaded while skipping
                        // Picasso's memory cache and the HTTP cache, so a replaced image shows
                        // fresh.
                        if(KycStatus.equalsIgnoreCase("Accepted"))
                        {

                            kyc_reason.setText(""+Reason);
                            kyc_status.setText(Html.fromHtml("Your eKyc is <font color='#3F650F'>APPROVED</font>"));

                            profile_hide.setVisibility(View.GONE);
                            aadhaar_back_hide.setVisibility(View.GONE);
                            aadhaar_front_hide.setVisibility(View.GONE);
                            pan_hide.setVisibility(View.GONE);
                            signature_hide.setVisibility(View.GONE);
                            input_pan.setEnabled(false);
                            input_aadhaarnumber.setEnabled(false);
                            aadhaar_front_click.setEnabled(false);
                            aadhaar_back_click.setEnabled(false);
                            pan_click.setEnabled(false);
                            profile_click.setEnabled(false);
                            bttnSave.setVisibility(View.GONE);
                            if(myMenu!=null)
                            {
                                myMenu.findItem(R.id.mykycbutton).setVisible(false);
                                myMenu.findItem(R.id.mykycbutton).setEnabled(false);
                            }else{
                                System.out.println("null menu");
                            }
                            kyc_lin.setVisibility(View.VISIBLE);
                            tv_verify2.setVisibility(View.GONE);
                            Picasso.get().load(PancardImage).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE).into(ivPanImage);
                            Picasso.get().load(AadhaarImage1).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE).into(ivAadhaarF);
                            Picasso.get().load(AadhaarImage2).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE ).into(ivAadhaarB);
                            Picasso.get().load(ProfilePhoto).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE ).into(ivProfilePhoto);


                        }
                        else if(KycStatus.equalsIgnoreCase("Pending"))
                        {
                            kyc_status.setText(Html.fromHtml("Your eKyc request is <font color='#FF9800'>PENDING</font>"));
                            profile_hide.setVisibility(View.GONE);
                            aadhaar_back_hide.setVisibility(View.GONE);
                            aadhaar_front_hide.setVisibility(View.GONE);
                            pan_hide.setVisibility(View.GONE);
                            bttnSave.setVisibility(View.GONE);
                            kyc_lin.setVisibility(View.VISIBLE);

                            Picasso.get().load(PancardImage).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE).into(ivPanImage);
                            Picasso.get().load(AadhaarImage1).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE).into(ivAadhaarF);
                            Picasso.get().load(AadhaarImage2).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE ).into(ivAadhaarB);
                            Picasso.get().load(ProfilePhoto).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE ).into(ivProfilePhoto);
                            PanCardimage ="yes";
                            AadharFimage ="yes";
                            AadharBimage ="yes";
                            this.ProfilePhoto ="yes";

                            tv_verify2.setVisibility(View.GONE);
                            if(myMenu!=null)
                            {
                                myMenu.findItem(R.id.mykycbutton).setVisible(false);
                                myMenu.findItem(R.id.mykycbutton).setEnabled(false);
                            }else{
                                System.out.println("null menu");
                            }
                        }else {
                            kyc_status.setText(Html.fromHtml("Your eKyc is <font color='#ff0b13'>REJECTED</font>"));
                            kyc_reason.setText(""+Reason);
                            profile_hide.setVisibility(View.GONE);
                            aadhaar_back_hide.setVisibility(View.GONE);
                            aadhaar_front_hide.setVisibility(View.GONE);
                            pan_hide.setVisibility(View.GONE);
                            Picasso.get().load(PancardImage).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE).into(ivPanImage);
                            Picasso.get().load(AadhaarImage1).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).memoryPolicy(MemoryPolicy.NO_CACHE ).networkPolicy(NetworkPolicy.NO_CACHE).into(ivAadhaarF);
                            Picasso.get().load(AadhaarImage2).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE ).into(ivAadhaarB);
                            Picasso.get().load(ProfilePhoto).placeholder(R.drawable.progress_animation).error(R.drawable.nopreview).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE ).into(ivProfilePhoto);
                            PanCardimage ="yes";
                            AadharFimage ="yes";
                            AadharBimage ="yes";
                            this.ProfilePhoto ="yes";
                        }

                    }
                }
                customProgress.hideProgress();
            } catch (Exception e) {
                e.printStackTrace();
                customProgress.hideProgress();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * First step of Aadhaar verification: GET getaadhaarverification.aspx with empty OTP and ReqId
     * parameters. The Aadhaar number is appended without URL encoding; the reply goes to
     * parseResult3.
     */
    private void getserch2() {
        String url = "";
        try {
            customProgress.showProgress(ActivityMyKYC.this, getString(R.string.app_name), false);
            SharedPrefs.edit();
            url = clsVariables.DomailUrl(getApplicationContext()) + "getaadhaarverification.aspx";
            url += "?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8");
            url += "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
            url += "&OTP=";
            url += "&ReqId=";
            url += "&AadhaarNo=" + input_aadhaarnumber.getText().toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new WebService(ActivityMyKYC.this, url, new OnTaskDoneListener() {
            @Override
            public void onError() {
                Toast.makeText(getApplicationContext(), "Error!", Toast.LENGTH_SHORT).show();
                customProgress.hideProgress();
            }

            @Override
            public void onTaskDone(String responseData) {


                parseResult3(responseData);


            }
        }).execute();


    }

    /**
     * Handles the submit reply. Progress is hidden before parsing. "Success" (case-sensitive)
     * shows a dialog whose OK button closes the screen; any other status shows a plain dialog, so
     * the user can correct and resubmit.
     */
    private void parseResult1(String responseMobile) {
        try {
            customProgress.hideProgress();
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(
                        responseMobile.getBytes()));
                Document doc = db.parse(is);
                doc.getDocumentElement().normalize();
                NodeList xmlNodes = doc.getElementsByTagName("data");
                if (xmlNodes.getLength() > 0) {
                    Element e = (Element) xmlNodes.item(0);
                    String status = getValue("status", e);
                    String message = getValue("message", e);
                    if (status.equals("Success")) {
                        showCustomDialog1(message);
                    }
                    else {
                        showCustomDialog(message);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Handles the OTP request reply. It prints the raw response, then on "Success" stores ReqId
     * before opening the OTP dialog, so the dialog's verify click always has the id to send back.
     * Other statuses show the message in a dialog.
     */
    private void parseResult3(String responseMobile) {
        try {
            System.out.println("OUTPUT:.........."+responseMobile);
            Document doc = null;
            try {
                customProgress.hideProgress();
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(responseMobile.getBytes())                );
                doc = db.parse(is);
                doc.getDocumentElement().normalize();
                NodeList xmlNodes = doc.getElementsByTagName("data");
                if (xmlNodes.getLength() > 0) {
                    Element e = (Element) xmlNodes.item(0);

                    String status = getValue("status", e);
                    String message = getValue("message", e);
                    if (status.equals("Success")) {
                        ReqId =getValue("ReqId", e);
                        showCustomDialogotp2();
                        Toast.makeText(ActivityMyKYC.this, message, Toast.LENGTH_SHORT).show();
                    }
                    else{
                        showCustomDialog(message);
                    }



                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode != 0) {
            if (requestCode == MY_CAMERA6_PERMISSION_CODE && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, RESULT_LOAD_IMAGE4);
                } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            switch (requestCode) {
                case PERMISSIONS_ACCESS_GALLERY1:
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), RESULT_LOAD_IMAGE1);

                    break;
                case PERMISSIONS_ACCESS_GALLERY2:
                    Intent intent2 = new Intent();
                    intent2.setType("image/*");
                    intent2.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent2, "Select Picture"), RESULT_LOAD_IMAGE2);

                    break;
                case PERMISSIONS_ACCESS_GALLERY3:
                    Intent intent3 = new Intent();
                    intent3.setType("image/*");
                    intent3.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent3, "Select Picture"), RESULT_LOAD_IMAGE3);


                    break;
                case PERMISSIONS_ACCESS_GALLERY4:
                    Intent intent4 = new Intent();
                    intent4.setType("image/*");
                    intent4.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent4, "Select Picture"), RESULT_LOAD_IMAGE4);
                    break;

                case PERMISSIONS_ACCESS_GALLERY5:
                    Intent intent5 = new Intent();
                    intent5.setType("image/*");
                    intent5.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent5, "Select Picture"), RESULT_LOAD_IMAGE5);
                    break;
            }
        }
    }


    /**
     * Requests the camera permission; the answer arrives in onRequestPermissionsResult under
     * MY_CAMERA6_PERMISSION_CODE.
     */
    private void requestCamera6Permission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, MY_CAMERA6_PERMISSION_CODE);
    }

    /**
     * Shows a message dialog whose OK button only dismisses it. Every call builds a new dialog and
     * nothing closes earlier ones, so several calls stack on screen. The content view serves only
     * as layout parent, because attachToRoot is false.
     */
    private void showCustomDialog(String message) {
        // Create a custom dialog view from the layout file
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

        // Customize the dialog content
        TextView dialogText = dialogView.findViewById(R.id.tvDialogText);
        dialogText.setText(message);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        // Create an AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final AlertDialog alertDialog2 = builder.create();
        alertDialog2.show();

        // Set up button listener
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss the dialog when the button is clicked
                alertDialog2.dismiss();

            }
        });
    }

                /**
                 * Same dialog layout as showCustomDialog, used after a successful submit; OK also
                 * finishes the activity.
                 */
                private void showCustomDialog1(String message) {
                    // Create a custom dialog view from the layout file
                    ViewGroup viewGroup = findViewById(android.R.id.content);
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);

                    // Customize the dialog content
                    TextView dialogText = dialogView.findViewById(R.id.tvDialogText);
                    dialogText.setText(message);

                    Button buttonOk = dialogView.findViewById(R.id.buttonOk);

                    // Create an AlertDialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setView(dialogView);

                    final AlertDialog alertDialog2 = builder.create();
                    alertDialog2.show();

                    // Set up button listener
                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismiss the dialog and close the screen when the button is clicked
                            alertDialog2.dismiss();
                            ActivityMyKYC.this.finish();

                        }
                    });
                }




    /**
     * Builds the OTP entry dialog and stores it in alertDialog1. It is not cancelable, so back and
     * outside taps do nothing; only Cancel or a successful verification in handler case 2 closes
     * it. Verify requires a 6-character OTP and then repeats the verification request with OTP and
     * ReqId.
     */
    private void showCustomDialogotp2() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        Rect r = new Rect();
        View decorView = getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(r);
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_header_otp, viewGroup, false);

        final TextInputEditText otp1 = dialogView.findViewById(R.id.otp);

        Button cancel =dialogView.findViewById(R.id.cancel);
        Button verify = dialogView.findViewById(R.id.verify);
        otp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The dialog uses the NewDialog style resource.
        final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMyKYC.this, R.style.NewDialog);
        builder.setCancelable(false);
        builder.setView(dialogView);
        alertDialog1 = builder.create();
        alertDialog1.show();
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: "12345" is refused with an error, while any 6
                // characters are sent.
                if (otp1.getText().toString().length() != 6) {
                    otp1.requestFocus();
                    otp1.setError("Enter Valid OTP");
                } else {
                    String url = "";
                    // Progress shown here is hidden by handler case 2 or by the error callback in
                    // mobile_recharge5.
                    customProgress.showProgress(ActivityMyKYC.this, getString(R.string.app_name), false);
                    try {
                        url = clsVariables.DomailUrl(getApplicationContext()) + "getaadhaarverification.aspx";

                        url += "?UserName=" + URLEncoder.encode(SharedPrefs.getString("Username", null), "UTF-8");
                        url += "&Password=" + URLEncoder.encode(SharedPrefs.getString("Password", null), "UTF-8");
                        url += "&OTP="+otp1.getText().toString();
                        // ReqId comes from parseResult3, and the Aadhaar number is read again from
                        // the field at click time.
                        url += "&ReqId="+ReqId;
                        url += "&AadhaarNo=" + input_aadhaarnumber.getText().toString();




                        mobile_recharge5(url);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }


            }
        });






        // Cancel only closes the dialog; the Aadhaar field stays editable and the verify button
        // stays visible, so the flow can restart.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();

            }
        });


    }

    /**
     * Runs a GET request and hands its reply to handler case 0 through responseMobile. If creating
     * or starting the request throws, the exception message is stored instead and handled like a
     * reply; parsing it fails and the handler shows the error.
     */
    private void mobile_recharge2(final String url) {
        try {
            new WebService(ActivityMyKYC.this, url, new OnTaskDoneListener() {
                @Override
                public void onTaskDone(String responseData) {
                    // The reply must be stored before the message is sent, because the handler
                    // reads only the field.
                    responseMobile=responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityMyKYC.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }
            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Same pattern as mobile_recharge2 but routes to handler case 2, the OTP verification branch.
     * That branch hides the progress shown by the verify click, as the error callback here does.
     */
    private void mobile_recharge5(final String url) {
        try {
            new WebService(ActivityMyKYC.this, url, new OnTaskDoneListener() {
                @Override
                public void onError() {
                    Toast.makeText(ActivityMyKYC.this, "Error", Toast.LENGTH_SHORT).show();
                    customProgress.hideProgress();
                }

                @Override
                public void onTaskDone(String responseData) {
                    responseMobile=responseData;
                    handler.sendEmptyMessage(2);
                }
            }).execute();
        } catch (Exception ex) {
            responseMobile = ex.getMessage();
            handler.sendEmptyMessage(2);

        }
    }

    /**
     * Last raw reply shared between the request callbacks and the handler. A newer reply written
     * before an older message is handled replaces the earlier one.
     */
    String responseMobile ="";

}
