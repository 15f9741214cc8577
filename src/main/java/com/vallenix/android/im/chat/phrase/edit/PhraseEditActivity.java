/*
 * Lets the user edit one quick reply and passes the edited text back. content from the route
 * request prefills the field, and Save returns the current text with RESULT_OK.
 */
package com.vallenix.android.im.chat.phrase.edit;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.ui.BaseActivity;
import com.vallenix.android.router.annotation.RequestParam;

/**
 * Edits a quick reply's text (/im/phrase/edit, content given); saving returns the text as the
 * "content" result.
 */
public class PhraseEditActivity extends BaseActivity {

    @RequestParam
    String content;

    @Override
    public int getLayoutResId() {
        return R.layout.im_phrase_edit_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText editText = findViewById(R.id.phrase_edit);
        // A null content starts the field empty.
        if (content != null) {
            editText.setText(content);
        }
        findViewById(R.id.phrase_save).setOnClickListener(v -> {
            Intent data = new Intent();
            // The text is returned as typed, so an empty or whitespace-only text comes back too.
            data.putExtra("content", editText.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
