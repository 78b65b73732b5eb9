/*
 * Shows the about layout, closes on the back button, and fills the version label with the
 * installed package's version name read through the PackageManager.
 */
package com.quadarex.shuang;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * About screen: a short text about the app and its version name.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Stays empty if the package lookup fails, so the label then shows only its prefix.
        String versionName = "";
        try {
            // Flags 0 asks for no extra package data; only versionName is read.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.version)).setText("版本号：" + versionName);
    }
}
