/*
 * Panel that shows a user's answer either as plain text or as a smartpen-written image. showText
 * hides the image and shows the text. showSmartpenAnswer hides both views, cancels any earlier
 * load, then builds the page bitmap on the IO scheduler and shows it on the main thread. The one
 * subscription field is shared between these loads and the activity lifecycle observer that init
 * registers, which disposes it.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;

import java.util.List;

import unnamed.BitmapPool;
import unnamed.ContextUtils2;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleOwner;
import unnamed.LifecycleListener;
import unnamed.MainScheduler;
import unnamed.MultiPageBitmapLoader;
import unnamed.PageSpec;
import io.reactivex.disposables.Disposable;
import unnamed.SmartpenPanelController;
import unnamed.ViewUtils;

public class EssayMyAnswerPanel extends FbLinearLayout {
    @BindView(R.id.my_answer_view)
    TextView myAnswerView;
    @BindView(R.id.question_answer_smartpen)
    SubsamplingScaleImageView smartpenView;
    /**
     * The most recent smartpen image load; null until the first showSmartpenAnswer call.
     */
    Disposable subscription;

    public EssayMyAnswerPanel(final Context context) {
        super(context);
    }

    public EssayMyAnswerPanel(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public EssayMyAnswerPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void init(final Context context, final LayoutInflater inflater, final AttributeSet attributeSet) {
        super.init(context, inflater, attributeSet);
        inflater.inflate(R.layout.essay_my_answer_panel, this, true);
        ButterKnife.bind(this);

        Activity activity = ContextUtils2.getActivity(getContext());
        // Only an activity that is a LifecycleOwner gets the observer. Otherwise no lifecycle event
        // ever disposes the load.
        if (activity != null && activity instanceof LifecycleOwner) {
            LifecycleOwner owner = (LifecycleOwner) activity;
            // stop a pending image load together with the activity
            owner.getLifecycle().addObserver(new LifecycleListener() {
                @Override
                public void onStateChanged(LifecycleOwner owner) {
                    if (subscription != null) {
                        subscription.dispose();
                    }
                }
            });
        }
    }

    public void showText(String text) {
        myAnswerView.setText(text);
        ViewUtils.setVisible(smartpenView, false);
        ViewUtils.setVisible(myAnswerView, true);
    }

    public void showSmartpenAnswer(String smartpenKey, long exerciseId, long spanStartTime,
                                   List<PageSpec> pageList, BitmapPool bitmapPool) {
        // Both views stay hidden while loading, so the earlier answer's text or image does not
        // linger on screen.
        ViewUtils.setVisible(myAnswerView, false);
        ViewUtils.setVisible(smartpenView, false);
        // Disposing the earlier load stops an older, slower result from replacing the image of the
        // answer now requested.
        if (this.subscription != null) {
            this.subscription.dispose();
        }
        // The cache key for the loader and pool is built from these three values.
        String key = SmartpenPanelController.buildKey(smartpenKey, exerciseId, spanStartTime);
        subscription = MultiPageBitmapLoader.loadMultiPageBitmap(pageList, key, bitmapPool)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(bitmap -> {
                    // The image view becomes visible only once a bitmap arrives. On error it stays
                    // hidden and the stack trace is printed.
                    smartpenView.setImage(ImageSource.cachedBitmap(bitmap));
                    ViewUtils.setVisible(smartpenView, true);
                }, throwable -> throwable.printStackTrace());
    }
}
