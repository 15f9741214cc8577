/*
 * Shows a question note as an action label, an optional text block and a vertical stack of
 * attached images, and routes taps to an editor or an image viewer. init inflates the layout and
 * binds contentView and imageContainer, so it must run before bind. bind rebuilds every part from
 * a Note and a URL prefix, and that prefix feeds both the image URLs and the editor route. Image
 * taps share one list of all non-null images, and each view's tag picks the starting entry.
 */
package com.vallenix.android.question.common.view.solution;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.data.Note;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ImageLoader;
import unnamed.IdListUtils;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewUtils;

public class NoteView extends FbLinearLayout {
    /**
     * Request code attached to the editor route.
     */
    private static final int NOTE_EDITOR_REQUEST_CODE = 2000;

    @BindView(R.id.question_note_content)
    TextView contentView;
    @BindView(R.id.question_note_image)
    LinearLayout imageContainer;

    public NoteView(Context context) {
        super(context);
    }

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // ButterKnife.bind has to follow inflation, because it looks the annotated ids up among
        // the children just attached to this view.
        LayoutInflater.from(context).inflate(R.layout.question_note_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Size is in raw pixels, not sp, so 42 gives 42px whatever the font scale; this does nothing
     * before init has bound contentView.
     */
    public NoteView setContentTextSize(int size) {
        if (contentView != null) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return this;
    }

    /**
     * Takes a color int, not a resource id.
     */
    public NoteView setContentTextColor(int color) {
        if (contentView != null) {
            contentView.setTextColor(color);
        }
        return this;
    }

    /**
     * A null note or one with empty content counts as adding, otherwise editing.
     */
    public void bind(final Note note, String prefix) {
        boolean isAdd = note == null || note.isContentEmpty();
        TextView tvAction = findViewById(R.id.note_action);
        tvAction.setText(isAdd ? "添加笔记" : "编辑笔记");
        tvAction.setOnClickListener(v -> openNoteEditor(prefix, note, v));

        if (note == null || CollectionUtils.isEmpty(note.content)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setText(note.content);
            contentView.setVisibility(VISIBLE);
        }

        // Clearing and hiding first means a note without images leaves nothing from an earlier
        // bind; the container is shown again only once an image view is added.
        imageContainer.removeAllViews();
        imageContainer.setVisibility(GONE);
        if (note != null && !CollectionUtils.isEmpty(note.accessories)) {
            // This first pass builds the viewer's list before any view exists, so every click
            // handler can capture the complete list.
            ArrayList<Image> images = new ArrayList<>();
            for (Note.ImageAccessary accessary : note.accessories) {
                if (accessary == null) {
                    continue;
                }
                Image image = new Image();
                image.setPath(IdListUtils.buildUserImageUrl(prefix, accessary.getImageId()));
                images.add(image);
            }

            // For accessories [a, null, b] the views get tags 0 and 1, matching a and b in images.
            int imageIndex = 0;
            for (int i = 0; i < note.accessories.length; i++) {
                if (note.accessories[i] == null) {
                    continue;
                }

                ImageView imageView = new ImageView(getContext());
                // The tag is the index among non-null accessories and is sent as initIndex, so the
                // viewer opens on this image within the list built above in the same order.
                imageView.setTag(imageIndex++);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imageView.setAdjustViewBounds(true);
                ViewUtils.addViewMatchWidth(imageContainer, imageView);
                // Every image except the one at the last array index gets a 10dp gap below it.
                if (i != note.accessories.length - 1) {
                    ViewUtils.setBottomMargin(imageView, DensityUtils.dp(10.0F));
                }

                String url = IdListUtils.buildUserImageUrl(prefix, note.accessories[i].getImageId());
                ImageLoader.with(getContext()).load(url).into(imageView);

                imageView.setOnClickListener(v -> openImageViewer(images, v));
                imageContainer.setVisibility(VISIBLE);
            }

        }

    }

    /**
     * With prefix "xy" and questionId 12 the route is /xy/note/edit/12; it opens with 0,0
     * animations and the request code, then the click is reported to analytics.
     */
    private void openNoteEditor(String prefix, Note note, View v) {
        String url = String.format("/%s/note/edit/%s", prefix, note.questionId);
        Router.getInstance().open(getContext(), new RouteRequest.Builder()
                .setUrl(url)
                .setAnim(0, 0)
                .setRequestCode(NOTE_EDITOR_REQUEST_CODE)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The tapped view supplies both the context and, through its tag, the initIndex into the
     * shared list; action is set to save.
     */
    private static void openImageViewer(ArrayList<Image> images, View v) {
        Router.getInstance().open(v.getContext(),
                new RouteRequest.Builder()
                        .setUrl("/moment/images/view")
                        .putParam("images", images)
                        .putParam("action", "save")
                        .putParam("initIndex", v.getTag())
                        .build());

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
