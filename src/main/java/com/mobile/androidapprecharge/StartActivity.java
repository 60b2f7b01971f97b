/*
 * Shows a splash screen that waits for two things at once: a fixed delay and a Firestore read of a
 * URL, which is saved to local preferences. Each of the two sets its own flag and calls
 * ReadPhoneStatePermission, which goes on only when both flags are set, so whichever finishes
 * second triggers navigation. If no "Agree" value is stored, a permission screen is started for a
 * result first. Otherwise, or after that screen returns RESULT_OK, the user is routed to the
 * dashboard if a remembered login exists and to the login screen if not.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.melsalio.app.R;

public class StartActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the handler sets its flag, so the splash stays up for at least
     * two seconds even when Firestore answers sooner.
     */
    private static int splashTimeOut=2000;
    SharedPreferences SharedPrefs,SharedPrefs2,SharedPrefsUrl;
    /**
     * Both gate flags are written only from main-thread callbacks, a Handler bound to this thread
     * and Firestore listeners, so no locking is needed.
     */
    boolean isHandlerTime = false;
    boolean isFirebaseTime = false;
  private ImageView logo;
    /**
     * Request code checked in onActivityResult to recognise the permission screen's answer.
     */
    private int INTENT_PERMISSION = 1234;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
       logo = findViewById(R.id.logo);

        BarUtils.handleEdgeToEdge(this, findViewById(R.id.main));
        SharedPrefs =getSharedPreferences("MyPrefs", MODE_PRIVATE);
        SharedPrefs2 =getSharedPreferences("MyPrefs2",MODE_PRIVATE);
        SharedPrefsUrl =getSharedPreferences("MyPrefsUrl",MODE_PRIVATE);

        FirebaseFirestore db;
        db = FirebaseFirestore.getInstance();
        // Reads the "Url" document in the "Users" collection.
        DocumentReference documentRef = db.collection("Users").document("Url");
        documentRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if(task.isSuccessful())
                {
                    try {
                        String url = task.getResult().get("rechargebadshahcomUrl").toString();
                        SharedPreferences.Editor editor = SharedPrefsUrl.edit();
                        editor.putString("Url",url);
                        // commit writes synchronously, so the stored Url is on disk before any
                        // next screen can start and read it.
                        editor.commit();
                        isFirebaseTime =true;
                        ReadPhoneStatePermission();

                    }
                    catch (Exception e)
                    {
                        Toast.makeText(StartActivity.this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(StartActivity.this, ""+e.getMessage(), Toast.LENGTH_LONG).show();
                // Offline: go on with the Url stored at an earlier start.
                isFirebaseTime =true;
                ReadPhoneStatePermission();
            }
        });

        // The Handler is created on the main thread in onCreate, so run executes there
        // splashTimeOut milliseconds later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                isHandlerTime = true;
                ReadPhoneStatePermission();

            }
        }, splashTimeOut);

        Animation myanim = AnimationUtils.loadAnimation(this, R.anim.mysplashanimation);
        logo.startAnimation(myanim);

    }

    /**
     * Plays the translate animation on the logo and, when it ends, applies the same login routing
     * as goToNextScreen.
     */
    private void StartAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        ImageView imageView = findViewById(R.id.logo);
        imageView.startAnimation(anim);


        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if ((SharedPrefs.contains("Username")) && (SharedPrefs.getString("Remember", "").equals("On"))) {
                    finish();
                    startActivity(new Intent(getApplicationContext(), Dashboard.class));
                } else {
                    finish();
                    startActivity(new Intent(getApplicationContext(), ActivityLogin.class));


                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    // Proceeds only once both the splash delay and the URL fetch have finished.
    public void ReadPhoneStatePermission() {
        // The first of the two callbacks returns here with nothing done; only the later one,
        // seeing both flags true, continues.
        if (isHandlerTime == true && isFirebaseTime == true) {
            // A missing or empty "Agree" entry in the Url preferences sends the user to the
            // permission screen.
            if("".equalsIgnoreCase(SharedPrefsUrl.getString("Agree","")))
            {
                startActivityForResult(new Intent(StartActivity.this, ActivityPermission2.class), INTENT_PERMISSION);
            }
            else
            {
                goToNextScreen();
            }

        }

    }

    public void goToNextScreen() {
        // Routing needs both a stored Username and Remember equal to "On"; for example, Username
        // present with Remember "Off" goes to login. finish() takes the splash off the back stack,
        // so Back does not return to it.
        if ((SharedPrefs.contains("Username")) && (SharedPrefs.getString("Remember", "").equals("On"))) {
            finish();
            startActivity(new Intent(getApplicationContext(), Dashboard.class));
        } else {
            finish();
            startActivity(new Intent(getApplicationContext(), ActivityLogin.class));


        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for this request code records Privacy "on" in MyPrefs2 and routes on; any
        // other result ends the activity.
        if (requestCode == INTENT_PERMISSION && resultCode == Activity.RESULT_OK) {
            SharedPreferences.Editor editor = SharedPrefs2.edit();
            editor.putString("Privacy","on");
            editor.commit();
            goToNextScreen();

        }
        else
        {
            finish();
        }
    }
}
