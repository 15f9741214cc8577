/*
 * Previews a local picture before sending and returns the user's choice to the screen that started
 * it. imagePath is filled from the route request before onCreate reads it. The picture is decoded
 * straight from that path. Send puts the path and the checkbox state into the result with
 * RESULT_OK and closes the screen.
 */
package com.vallenix.android.im.chat.image;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;

/**
 * Shows a picture before it is sent (/im/image/preview, imagePath given). Send returns the "path"
 * and whether to send the original ("isOri").
 */
public class ImagePreviewActivity extends BaseActivity {

    @RequestParam
    String imagePath;

    @Override
    public int getLayoutResId() {
        return R.layout.im_image_preview_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = findViewById(R.id.preview_image);
        CheckBox originalView = findViewById(R.id.preview_original);
        // decodeFile returns null for a missing or unreadable file, which leaves the image view
        // empty; the bitmap is decoded at full size with no scaling.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.preview_send).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("path", imagePath);
            data.putExtra("isOri", originalView.isChecked());
            // Leaving any other way, such as back, keeps the default RESULT_CANCELED with no data.
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
