/*
 * Shows the "status" string extra of the starting intent in the error text view.
 */
package com.tortedor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.tortedor.R;

public class ErrorReport extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_report);
        ((TextView) findViewById(R.id.error_text)).setText(getIntent().getStringExtra("status"));
    }
}
