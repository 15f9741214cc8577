/*
 * A read-only display of a user's answer images. bindAnswer shows the no-answer text and hides the
 * grid when there is nothing to show. Otherwise it converts each ImageAnswer to a new Image and
 * shows the images through an ImageListAdapter. Tapping an image opens the viewer route at that
 * image's index with action save.
 */
package com.vallenix.android.essay.feature.manual.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.feature.manual.data.ManualUserAnswer;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.pickimage.Image;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ImageListAdapter;
import unnamed.RouteRequest;
import unnamed.Router;

public class EssayMyImageAnswerView extends FbLinearLayout {

    @BindView(R.id.my_images_answer)
    RecyclerView myImagesAnswerView;

    @BindView(R.id.no_answer)
    TextView noAnswerView;

    private final int spanCount = 4;

    private ImageListAdapter imageAdapter;


    public EssayMyImageAnswerView(Context context) {
        super(context);
    }

    public EssayMyImageAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayMyImageAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.essay_manual_my_answer_view, this, true);
        ButterKnife.bind(this);
    }

    public void bindAnswer(ManualUserAnswer answer) {
        // A null answer and an empty answer list take this same branch.
        if (answer == null || CollectionUtils.isEmpty(answer.getUserAnswers())) {
            noAnswerView.setVisibility(VISIBLE);
            myImagesAnswerView.setVisibility(GONE);
            return;
        }
        List<Image> images = new LinkedList<>();
        for (int i = 0; i < answer.getUserAnswers().size(); i++) {
            ManualUserAnswer.ImageAnswer imageAnswer = answer.getUserAnswers().get(i);
            // An Image already on the answer is not reused here; a new one is always built from
            // the answer's id, its url as the path, and its thumbnail.
            Image image = new Image();
            image.setId(imageAnswer.getId());
            image.setPath(imageAnswer.getUrl());
            image.setThumbnail(imageAnswer.getThumbnail());
            images.add(image);
        }
        // The grid is given 3 columns, while the adapter receives spanCount, which is 4, as a
        // separate argument.
        myImagesAnswerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        imageAdapter = new ImageListAdapter(images, this::openImageViewer, spanCount);
        myImagesAnswerView.setAdapter(imageAdapter);
    }

    /**
     * Uses the same route and request code 1902 as the panel's viewer, but with action save
     * instead of delete.
     */
    private void openImageViewer(List<Image> images, int index) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/moment/images/view")
                .putParam("initIndex", index)
                .putParam("images", images)
                .putParam("action", "save")
                .setRequestCode(1902)
                .build();
        Router.getInstance().open(getContext(), request);
    }
}
