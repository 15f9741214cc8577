/*
 * Inflates a shared correction layout into a given parent and fills it with a teacher's profile
 * and that teacher's correction of one question. bindCorrection decides what to show: nothing when
 * both are absent, only the profile when there is no correction, and otherwise the time, audio
 * clips, text comment and an image grid. Tapping the avatar opens the teacher's episode list
 * through the router, and tapping a grid image opens a full-screen viewer at that image through
 * ImageAdapter. The context given at construction is reused for inflation, layout managers and
 * navigation.
 */
package com.vallenix.android.module.interview_qa.base;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.Transformation;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.data.CorrectionResult;
import com.vallenix.android.module.interview_qa.data.ImageMeta;
import com.vallenix.android.module.interview_qa.data.UserQuestion;
import com.vallenix.android.module.interview_qa.student.InterviewQAStudentApis;
import com.vallenix.android.pickimage.Image;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DateTimeFormats;
import unnamed.DensityUtils2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UiHelper;

public class TeacherCorrectionView {
    @BindView(R.id.teacher_container)
    protected ConstraintLayout teacherContainer;
    @BindView(R.id.teacher_avatar)
    ImageView teacherAvatarView;
    @BindView(R.id.teacher_name)
    TextView teacherName;
    @BindView(R.id.teacher_desc)
    TextView teacherDescView;
    @BindView(R.id.correct_time)
    TextView correctTimeView;
    @BindView(R.id.audio_container)
    protected LinearLayout audioContainer;
    @BindView(R.id.correction_comment)
    TextView correctionCommentView;
    @BindView(R.id.images_recycler)
    RecyclerView imagesRecycler;
    @BindView(R.id.correction_content_container)
    ConstraintLayout correctionContentContainer;

    /**
     * Kept to inflate audio rows, build the grid's layout manager and open the episode list.
     */
    private Context context;

    public TeacherCorrectionView(Context context, ViewGroup rootView) {
        this.context = context;
        // Inflating with rootView as the parent attaches the layout to it, so binding against
        // rootView then finds the views inside.
        LayoutInflater.from(context).inflate(R.layout.interview_qa_correction_common_content_view, rootView);
        ButterKnife.bind(this, rootView);
    }

    public void bindCorrection(UserQuestion question, Teacher teacher, String tikuPrefix) {
        CorrectionResult correction = question.getTeacherQuestionCorrection();
        // With neither a teacher nor a correction, both sections are hidden and nothing else is
        // touched.
        if (correction == null && teacher == null) {
            teacherContainer.setVisibility(View.GONE);
            correctionContentContainer.setVisibility(View.GONE);
            return;
        }
        if (teacher != null) {
            teacherContainer.setVisibility(View.VISIBLE);
            ImageLoader.with(teacherAvatarView)
                    .load(InterviewQAStudentApis.getImageUrl(teacher.getAvatar()))
                    .apply(new ImageOptions()
                            .defaults()
                            .placeholder(R.drawable.user_avatar_default))
                    .into(teacherAvatarView);
            // The avatar only becomes clickable when a prefix is given, because the episode-list
            // route begins with it.
            if (!TextUtils.isEmpty(tikuPrefix)) {
                teacherAvatarView.setOnClickListener(v -> {
                    openEpisodeList(context, tikuPrefix, teacher);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            teacherName.setText(teacher.getName());
            teacherDescView.setText(teacher.getBrief());
            // A teacher without a correction shows only the profile, and the method returns before
            // any correction field is read.
            if (correction == null) {
                correctTimeView.setVisibility(View.GONE);
                correctionContentContainer.setVisibility(View.GONE);
                return;
            } else {
                correctTimeView.setVisibility(View.VISIBLE);
            }
        }
        // Only reached with a non-null correction: either the teacher branch found one, or the
        // teacher is null and the first check ruled out both being null.
        correctTimeView.setText(DateTimeFormats.formatDateTime(correction.getCorrectTime()));
        correctionContentContainer.setVisibility(View.VISIBLE);
        //音频
        if (CollectionUtils2.isEmpty(correction.getAudioComments())) {
            audioContainer.setVisibility(View.GONE);
        } else {
            audioContainer.setVisibility(View.VISIBLE);
            // Each clip gets its own inflated row, labelled with its 1-based index (so the first
            // clip shows 1), with the delete button hidden and 20dp of space above.
            for (int i = 0; i < correction.getAudioComments().size(); i++) {
                final MediaMeta audioMeta = correction.getAudioComments().get(i);
                View item = LayoutInflater.from(context).inflate(R.layout.interview_qa_item_edit_audio, null);
                ((TextView) item.findViewById(R.id.audio_name)).setText(String.format("音频%s", i + 1));
                item.findViewById(R.id.delete_btn).setVisibility(View.GONE);
                FbAudioView playAudioView = item.findViewById(R.id.play_audio_view);
                playAudioView.setAudio(audioMeta.getUrl(), audioMeta.getDuration());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, UiHelper.dpToPx(20), 0, 0);
                audioContainer.addView(item, layoutParams);
            }
        }

        // 文字点评
        correctionCommentView.setText(correction.getTextComment());

        //图片
        if (CollectionUtils2.isEmpty(correction.getImageComments())) {
            imagesRecycler.setVisibility(View.GONE);
        } else {
            imagesRecycler.setVisibility(View.VISIBLE);
            int size = correction.getImageComments().size();
            // The column count follows the image count. One image gives 1 column at 166dp, four
            // images give a 2 by 2 grid at 80dp, and any other count, such as 2, 3 or 5, uses 3
            // columns at 80dp.
            int spanCount = size == 1 ? 1 : (size == 4 ? 2 : 3);
            imagesRecycler.setLayoutManager(new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false));
            imagesRecycler.setAdapter(new ImageAdapter(correction.getImageComments(), DensityUtils2.dpToPx(size == 1 ? 166.0f : 80.0f)));
            // Every cell gets 6dp on its right and bottom edges, with no offset on the top or
            // left.
            imagesRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.right = UiHelper.dpToPx(6);
                    outRect.bottom = UiHelper.dpToPx(6);
                }
            });
        }
    }


    /**
     * The teacher is the only parameter, encoded by the router's query-string conversion and
     * appended to a path that begins with tikuPrefix; for example, prefix p gives
     * /p/teacher/episode/list? followed by that query.
     */
    public static void openEpisodeList(Context context, String tikuPrefix, Teacher teacher) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("teacher", teacher);
        String path = String.format("/%s/teacher/episode/list?%s", tikuPrefix, Router.getInstance().toQueryString(params));
        Router.getInstance().open(context, path);
    }

    /*************************** 图片 ***************************/

    static class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * urls and images are filled together in one loop, so position i refers to the same
         * picture in both lists.
         */
        private List<String> urls = new ArrayList<>();
        private List<Image> images = new ArrayList<>();
        private int imageSize;

        public ImageAdapter(List<ImageMeta> list, int imageSize) {
            for (ImageMeta meta : list) {
                urls.add(meta.getUrl());
                Image image = new Image();
                image.setPath(meta.getUrl());
                images.add(image);
            }
            this.imageSize = imageSize;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Cells are plain ImageViews with no layout resource; their size is set on each bind.
            ImageView imageView = new ImageView(parent.getContext());
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            ImageLoader.with(imageView)
                    .load(urls.get(position))
                    .apply(new ImageOptions()
                            .placeholder(R.drawable.interview_qa_correction_place_holder)
                            .error(R.drawable.interview_qa_correction_place_holder)
                            .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(DensityUtils2.dpToPx(5.0f))}))
                    .into(imageView);
            // Each cell is a square of imageSize pixels, which the caller has already converted
            // from dp.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
            // The listener captures the bound position, so the viewer opens at the tapped image.
            holder.itemView.setOnClickListener(v -> onImageClick(position, v));
        }

        private void onImageClick(int position, View v) {
            openImageViewer(position, v, images);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void openImageViewer(int position, View v, List<Image> images) {
            // Passes the whole image list, the start index and a save action to the image viewer
            // route.
            RouteRequest request = new RouteRequest.Builder()
                    .setUrl("/moment/images/view")
                    .putParam("initIndex", position)
                    .putParam("images", images)
                    .putParam("action", "save")
                    .build();
            Router.getInstance().open(v.getContext(), request);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils2.isEmpty(urls) ? 0 : urls.size();
        }
    }
}
