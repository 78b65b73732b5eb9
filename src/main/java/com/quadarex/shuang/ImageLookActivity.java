/*
 * Loads the image at the address in the "picurl" extra into a full-screen ImageView with Glide and
 * closes when that image is tapped.
 */
package com.quadarex.shuang;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows the picture of the "picurl" extra full screen; a tap closes it.
 */
public class ImageLookActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_look);
        ImageView imageView = findViewById(R.id.image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Glide.with(this) ties the load to this activity, so it is cancelled when the screen is
        // destroyed.
        Glide.with(this).load(getIntent().getStringExtra("picurl")).into(imageView);
    }
}
