package com.mobile.androidapprecharge;

import androidx.appcompat.app.AppCompatActivity;

/** A screen of the larger program that this part only opens; its content is not defined here. */
public class AccountReport extends AppCompatActivity {
}
