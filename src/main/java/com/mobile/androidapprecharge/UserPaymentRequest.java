package com.mobile.androidapprecharge;

import androidx.appcompat.app.AppCompatActivity;

public class UserPaymentRequest extends AppCompatActivity {
}
