/*
 * Full-screen camera screen that takes a still photo, saves it as a JPEG under the app's external
 * "images" directory, and shows a preview. Confirming returns the file Uri as result data. The
 * confirm button's tag carries the Uri from the save callback to the click handler. Cancel hides
 * the preview so another shot can be taken.
 */
package com.dalritix.android.base.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalritix.android.R;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Mode;

import java.io.File;

public class NewCameraActivity extends AppCompatActivity
{
    private CameraView cameraView;
    private Button previewButton;
    private ImageView previewImage;
    private View previewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_camera);

        cameraView = findViewById(R.id.camera_view);
        cameraView.setSoundEffectsEnabled(false);
        cameraView.setPlaySounds(false);
        cameraView.setAudio(com.otaliastudios.cameraview.controls.Audio.OFF);
        cameraView.setMode(Mode.PICTURE);
        // Binding to the activity lifecycle makes the camera open and close with it. Sounds and
        // audio are off, and picture mode is set.
        cameraView.setLifecycleOwner(this);
        // The listener is added before the preview fields are assigned further down, which works
        // because pictures only arrive after the user presses capture.
        cameraView.addCameraListener(new CameraListener()
        {
            @Override
            public void onPictureTaken(PictureResult result)
            {
                // A millisecond timestamp names each file, so shots taken at different times do
                // not overwrite each other.
                File stored = new File(getExternalFilesDir("images"), System.currentTimeMillis() + ".jpg");
                // Writing happens asynchronously. A null file in the callback means the write
                // failed.
                result.toFile(stored, file ->
                {
                    // A picture that could not be written is not offered.
                    if (file == null) return;
                    // The Uri is stored on the confirm button, where its click handler reads it
                    // back.
                    previewButton.setTag(Uri.fromFile(stored));
                    previewImage.setImageBitmap(BitmapFactory.decodeFile(stored.getPath()));
                    previewContainer.setVisibility(View.VISIBLE);
                });
            }
        });

        previewContainer = findViewById(R.id.preview_container);
        previewImage = findViewById(R.id.preview_image);
        previewButton = findViewById(R.id.preview_btn_ok);

        findViewById(R.id.capture_button).setOnClickListener(view -> cameraView.takePicture());

        findViewById(R.id.preview_btn_cancel).setOnClickListener(view ->
        {
            previewContainer.setVisibility(View.GONE);
            previewImage.setImageResource(0);
        });

        previewButton.setOnClickListener(view ->
        {
            // Only a tag holding a Uri returns a result. Otherwise a toast is shown and the
            // preview is closed.
            if (view.getTag() instanceof Uri)
            {
                Intent intent = new Intent();
                intent.setData((Uri) view.getTag());
                setResult(RESULT_OK, intent);
                finish();
            }
            else
            {
                Toast.makeText(NewCameraActivity.this, "Ошибка", Toast.LENGTH_SHORT).show();
                previewContainer.setVisibility(View.GONE);
                previewImage.setImageResource(0);
            }
        });
    }
}
