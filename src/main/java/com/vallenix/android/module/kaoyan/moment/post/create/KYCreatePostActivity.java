/*
 * Reuses the shared post-creation screen with input channel 411, then sets the at_text view to a
 * fixed label and hides the label view.
 */
package com.vallenix.android.module.kaoyan.moment.post.create;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.moment.R;
import com.vallenix.android.moment.post.create.CreatePostActivity;

public class KYCreatePostActivity extends CreatePostActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the extra is already on the intent while the parent
        // sets up.
        getIntent().putExtra("inputChannel", 411);
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.at_text)).setText("社区助手");
        findViewById(R.id.label).setVisibility(View.INVISIBLE);
    }
}
