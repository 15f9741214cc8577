/*
 * A panel that shows a user's answer images in a grid of spanCount columns, with a demo icon and
 * demo text that call back to the owner. bindAnswer converts each ImageAnswer to an Image, wires
 * the demo clicks to the given callback and installs a fresh ImageSelectAdapter. The adapter
 * reports taps through launchImageRoute, which opens either the image pick route or the image
 * viewer with a delete action. init must inflate and bind the views before bindAnswer runs.
 */
package com.vallenix.android.essay.feature.manual.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.pickimage.Image;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ImageSelectAdapter;
import unnamed.RouteRequest;
import unnamed.Router;

public class EssayImageAnswerPanel extends FbLinearLayout {

    @BindView(R.id.my_images_answer)
    RecyclerView myImagesAnswerView;

    @BindView(R.id.demo_icon)
    ImageView demoIconView;

    @BindView(R.id.demo_text)
    TextView demoTextView;

    /**
     * The same value is used as the grid column count, the adapter's span count and the
     * maxImagesCount sent to the pick route, so changing it changes all three.
     */
    private final int spanCount = 4;

    private ImageSelectAdapter imageAdapter;

    public EssayImageAnswerPanel(Context context) {
        super(context);
    }

    public EssayImageAnswerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayImageAnswerPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.essay_manual_my_answer_panel, this, true);
        ButterKnife.bind(this);
    }

    /**
     * A null answer or an empty list still builds the grid, just with no images; it is not hidden.
     * Each call replaces the listeners, the layout manager and the adapter.
     */
    public void bindAnswer(ManualUserAnswer answer, DemoClickCallback demoClickCallback) {
        demoIconView.setOnClickListener(v -> onDemoIconClick(demoClickCallback, v));
        demoTextView.setOnClickListener(v -> onDemoTextClick(demoClickCallback, v));

        List<Image> images = new LinkedList<>();
        if (answer != null && !CollectionUtils.isEmpty(answer.getUserAnswers())) {
            for (int i = 0; i < answer.getUserAnswers().size(); i++) {
                ManualUserAnswer.ImageAnswer imageAnswer = answer.getUserAnswers().get(i);
                Image image = imageAnswer.getImage();
                // An Image already attached to the answer is reused as it is. Otherwise a new one
                // is built from the answer's id, its url as the path, and its thumbnail.
                if (image == null) {
                    image = new Image();
                    image.setId(imageAnswer.getId());
                    image.setPath(imageAnswer.getUrl());
                    image.setThumbnail(imageAnswer.getThumbnail());
                }

                images.add(image);
            }
        }
        myImagesAnswerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false));
        imageAdapter = new ImageSelectAdapter(images, this::launchImageRoute, spanCount);
        myImagesAnswerView.setAdapter(imageAdapter);
    }

    /**
     * The callback may be null; the click is tracked either way.
     */
    private static void onDemoIconClick(DemoClickCallback demoClickCallback, View v) {
        if (demoClickCallback != null) {
            demoClickCallback.onClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onDemoTextClick(DemoClickCallback demoClickCallback, View v) {
        if (demoClickCallback != null) {
            demoClickCallback.onClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * For example, isPick true opens the pick route with the current list, a limit of 4 and
     * request code 1901. isPick false opens the viewer at index with action delete and request
     * code 1902.
     */
    private void launchImageRoute(List<Image> images, int index, boolean isPick) {
        if (isPick) {
            RouteRequest request = new RouteRequest.RouteRequestBuilder()
                    .setUrl("/moment/images/pick")
                    .putParam("images", images)
                    .putParam("maxImagesCount", spanCount)
                    .setRequestCode(1901)
                    .build();
            Router.getInstance().open(getContext(), request);
        } else {
            RouteRequest request = new RouteRequest.RouteRequestBuilder()
                    .setUrl("/moment/images/view")
                    .putParam("initIndex", index)
                    .putParam("images", images)
                    .putParam("action", "delete")
                    .setRequestCode(1902)
                    .build();
            Router.getInstance().open(getContext(), request);
        }
    }

    /**
     * Called when either the demo icon or the demo text is tapped.
     */
    public interface DemoClickCallback {
        void onClick();
    }
}
