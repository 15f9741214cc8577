/*
 * Shows a dialog listing answer options as a vertical list, each row labelled with a letter
 * derived from its position and drawn in the idle single-choice state. onCreate inflates the
 * layout, binds the four views through ButterKnife, wires the click handlers, and installs an
 * anonymous adapter that reads the options array whenever rows are counted or bound. It also adds
 * a drawable divider and a fixed-padding decoration. Tapping the mask or the collapse view
 * dismisses the dialog, while tapping the content panel only reports the click to the analytics
 * helper.
 */
package com.vallenix.android.module.kaoyan.english.exercise.solution;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionItemView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import androidx.recyclerview.widget.DividerItemDecoration;
import unnamed.OptionUtils;

public class AllOptionsPreviewDialog extends BaseDialog {

    @BindView(R.id.mask_view)
    View maskView;
    @BindView(R.id.content_view)
    View contentView;
    @BindView(R.id.collapse_view)
    View collapseView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Option texts, one row per entry; the adapter reads this array on every count and bind, so
     * its contents at that moment decide what the list shows.
     */
    String[] options;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.kaoyan_english_exercise_options_preview_dialog, null);
        setContentView(rootView);
        // Binding must follow setContentView and come before the listener calls below, because the
        // @BindView fields stay null until ButterKnife fills them from rootView.
        ButterKnife.bind(this, rootView);

        // Static handler: a tap on the content panel is recorded but does not dismiss the dialog,
        // unlike the mask and collapse handlers.
        contentView.setOnClickListener(AllOptionsPreviewDialog::onContentClicked);
        maskView.setOnClickListener(this::onMaskClicked);
        collapseView.setOnClickListener(this::onCollapseClicked);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                OptionItemView itemView = new OptionItemView(parent.getContext());
                // The 16sp size is converted to pixels by DensityUtils before it reaches the item
                // view.
                itemView.setTextSize(DensityUtils.sp2px(16.0F));
                return new RecyclerView.ViewHolder(itemView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                OptionItemView it = (OptionItemView) holder.itemView;
                // The label comes from OptionUtils.indexToLetter(position) and the text from
                // options[position]; the IDLE state means no option is shown as chosen or judged.
                it.setQuestion(OptionType.SINGLE, OptionUtils.indexToLetter(position), options[position],
                        OptionButton.QuestionState.IDLE);
            }

            @Override
            public int getItemCount() {
                // getItemCount returns 0 when CollectionUtils.isEmpty reports the array empty, and
                // otherwise its length, so onBindViewHolder is only asked for positions inside the
                // array.
                return CollectionUtils.isEmpty(options) ? 0 : options.length;
            }
        });

        // Replaces the default divider look with the module's own drawable, drawn between rows of
        // the vertical list.
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        decoration.setDrawable(getContext().getResources()
                .getDrawable(R.drawable.kaoyan_english_exercise_item_divider));
        recyclerView.addItemDecoration(decoration);

        // Every row gets 20dp on the left and right and 10dp above and below, so two adjacent rows
        // sit 20dp apart (10dp bottom of one plus 10dp top of the next).
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent,
                    @NonNull RecyclerView.State state) {
                // The base call resets outRect to zero; all four sides are then overwritten, so
                // the result depends only on the values set below.
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DensityUtils.dp2px(20.0F);
                outRect.right = DensityUtils.dp2px(20.0F);
                outRect.top = DensityUtils.dp2px(10.0F);
                outRect.bottom = DensityUtils.dp2px(10.0F);
            }
        });
    }

    private static void onContentClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Dismisses first, then records the click for analytics.
     */
    private void onMaskClicked(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCollapseClicked(View view) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    protected AllOptionsPreviewDialog() {
        super(null, null, null);
    }
}
