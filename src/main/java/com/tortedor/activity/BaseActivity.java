package com.tortedor.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's list screen.
 */
public class BaseActivity extends AppCompatActivity {
}
