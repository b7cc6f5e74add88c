/*
 * Splash screen: onCreate records itself as the static instance, marks App initialized, registers
 * with App and posts message 7 to an EntryHandler 1.5 seconds later. proceed() sets jumped, starts
 * Index and finishes, and onDestroy unregisters from App.
 */
package com.tortedor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.tortedor.App;
import com.tortedor.R;

import app.index.EntryHandler;

public class Entry extends AppCompatActivity {
    private static Entry instance;
    public View rootView;
    public boolean jumped = false;

    public static Entry getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);
        instance = this;
        rootView = findViewById(R.id.entry_root);
        App.getInstance().initialized = true;
        App.getInstance().addActivity(this);
        // AppRun.launch idles the main looper through this same 1500 ms before it takes the
        // started Index intent.
        new EntryHandler(this).sendEmptyMessageDelayed(7, 1500);
    }

    public void proceed() {
        jumped = true;
        startActivity(new Intent(this, Index.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        App.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
