/*
 * Shows a course entrance advert in a report section, hidden until it has data and an image to
 * display. createView builds the view, hides it, starts the entrance-info request on the IO
 * scheduler and returns the view at once. A successful response on the main thread is passed to
 * bindInfo. bindInfo either hides the view or starts the picture load and sets a click handler.
 * The view becomes visible only when the picture is ready, so if the image never arrives the view
 * stays hidden.
 */
package com.vallenix.android.gufen.report;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.business.advert.MarketApi;
import com.vallenix.android.business.advert.assistant.AssistantEntranceInfo;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gufen.R;
import com.vallenix.android.gwy.question.exercise.report.ReportRender;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import androidx.lifecycle.LifecycleOwner;
import unnamed.ImageLoader;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ViewUtils;
import unnamed.WebPageLauncher;

public class MarketAdvertRender extends ReportRender<MarketAdvertRender.AdvertArgs> {

    /**
     * Carries the course key and course id that createView passes to the entrance-info request.
     */
    public static class AdvertArgs {
        String tiCourse;
        long courseId;

        public AdvertArgs(String tiCourse, long courseId) {
            this.tiCourse = tiCourse;
            this.courseId = courseId;
        }
    }

    /**
     * Assigned on every createView call and read later by the response callback, so a second call
     * makes the earlier callback bind into the newer view.
     */
    AdvertView advertView;

    public MarketAdvertRender(Context context, LifecycleOwner owner, ViewGroup render) {
        super(context, owner, render);
    }

    @Override
    public View createView(AdvertArgs params) {
        advertView = new AdvertView(context);
        // Starts GONE so nothing is shown while the request and the image load are still pending.
        advertView.setVisibility(View.GONE);

        MarketApi.create().getEntranceInfo("16", params.courseId, params.tiCourse)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserverNew<BaseRsp<AssistantEntranceInfo>>(this.params) {
                    @Override
                    public void onData(BaseRsp<AssistantEntranceInfo> rsp) {
                        // A response that is not a success returns early and leaves the view GONE.
                        if (!rsp.isSuccess()) {
                            return;
                        }
                        AssistantEntranceInfo info = rsp.getData();
                        advertView.bindInfo(info);
                    }
                });
        return advertView;
    }

    static class AdvertView extends FbLinearLayout {

        public AdvertView(Context context) {
            super(context);
        }

        public AdvertView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }


        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            inflater.inflate(R.layout.gufen_report_market_advert, this);
        }

        public void bindInfo(AssistantEntranceInfo info) {
            // When the entrance is not to be shown, the view is hidden and neither the image load
            // nor the click handler is set up.
            if (!info.isShow()) {
                ViewUtils.setVisible(this, false);
                return;
            }
            ImageLoader.with(this).load(info.getPicUrl()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    ImageView view = (ImageView) AdvertView.this.findViewById(R.id.market_advert_img);
                    view.setImageDrawable(resource);
                    // Visibility changes only here, after the drawable has been placed in the
                    // image view.
                    ViewUtils.setVisible(AdvertView.this, info.isShow());
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
            // Set before the image arrives, but a GONE view takes no touches, so clicks only reach
            // it once it is visible.
            setOnClickListener(v -> openLink(info, v));
        }

        private void openLink(AssistantEntranceInfo info, View v) {
            WebPageLauncher.getInstance().open(getContext(), info.getLink());
            // The click is recorded for analytics after the link has been opened.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
