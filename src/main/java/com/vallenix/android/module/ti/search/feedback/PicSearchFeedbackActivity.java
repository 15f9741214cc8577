/*
 * Shows the searched photo, loaded from imagePath, above a text box. On submit the trimmed text is
 * posted as form fields together with requestId and tiCourse, and the screen closes once the
 * server answers. The request runs on the IO scheduler and its result is handled on the main
 * thread, so the toast and finish run there. An entry that is empty after trimming shows a hint
 * and sends nothing.
 */
package com.vallenix.android.module.ti.search.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.ti.R;
import com.vallenix.android.module.ti.net.ApiPicSearch;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;

import unnamed.ImageLoader;
import unnamed.IoScheduler;
import unnamed.MainScheduler;

/**
 * Feedback on a photo search's results: the photo, and what the user writes about the search,
 * sent with the search's request id.
 */
public class PicSearchFeedbackActivity extends BaseActivity {

    @RequestParam
    String tiCourse;
    @RequestParam
    String imagePath;
    @RequestParam
    long requestId;

    private EditText input;

    @Override
    public int getLayoutResId() {
        return R.layout.ti_pic_search_feedback_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader.with(this).load(imagePath).into((ImageView) findViewById(R.id.feedback_image));
        input = findViewById(R.id.feedback_input);
        findViewById(R.id.feedback_submit).setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        // Trimming makes text of only spaces count as empty, so "   " is refused.
        String content = input.getText().toString().trim();
        if (content.isEmpty()) {
            ToastUtils.showShort(R.string.ti_feedback_empty);
            return;
        }
        ApiPicSearch.getInstance().feedback(requestId, tiCourse, content)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> data) {
                        // A response counts as sent on arrival, and the Boolean in its body is not
                        // read.
                        ToastUtils.showShort(R.string.ti_feedback_sent);
                        finish();
                    }
                });
    }
}
