/*
 * Displays the text given by the route request in a single TextView and closes when that view is
 * tapped.
 */
package com.vallenix.android.im.chat.text;

import android.os.Bundle;
import android.widget.TextView;

import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;

/**
 * A chat text shown full screen (/im/viewLongText, content given); a tap closes it.
 */
public class ViewLongTextActivity extends BaseActivity {

    @RequestParam
    String content;

    @Override
    public int getLayoutResId() {
        return R.layout.im_view_long_text_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = findViewById(R.id.long_text);
        // A null content shows an empty view.
        textView.setText(content);
        textView.setOnClickListener(v -> finish());
    }
}
