/*
 * Full-screen viewer for one image. Glide loads the URI from the extra
 * "image.preview.activity.extra.uri" into a PhotoView, and the toolbar menu rotates the image or
 * closes the screen.
 */
package com.dalritix.android.base.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.dalritix.android.R;

import uk.co.senab.photoview.PhotoView;

@SuppressWarnings("unused")
public class ImageViewActitivty extends AppCompatActivity {
    private PhotoView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imageview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        photoView = findViewById(R.id.imageView);
        // Without an intent or extras the URI stays an empty string.
        String uri = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            uri = getIntent().getExtras().getString("image.preview.activity.extra.uri", "");
        }
        Glide.with(this)
                .load(uri)
                .into(photoView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_view_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen. The rotate items turn the image a quarter turn from its current
        // angle, so two right taps give 180 degrees and a left tap then brings it back to 90.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.rotate_left:
                photoView.getIPhotoViewImplementation().setRotationBy(-90f);
                return true;
            case R.id.rotate_right:
                photoView.getIPhotoViewImplementation().setRotationBy(90f);

                return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
