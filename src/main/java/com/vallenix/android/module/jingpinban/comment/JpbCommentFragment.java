/*
 * Shows one page of a multi-page service rating flow. Each fragment instance renders the module at
 * its page index from a comment model held in an activity-scoped view model, so sibling pages
 * share the same data and the same share toggle. When the model reports an existing comment, the
 * page is filled read-only from the user's stored stars, tags, text and pictures. Otherwise, star
 * ratings, tag taps, typed text and picked images are written back into the module objects as the
 * user acts. The next button stays disabled until the required stars are chosen, and its tap hands
 * the page index to a listener the host sets. Images go out to routed picker and viewer screens
 * and come back through onActivityResult.
 */
package com.vallenix.android.module.jingpinban.comment;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RatingBar;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DensityUtils2;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;

public class JpbCommentFragment extends FbFragment {

    /**
     * Bundle key under which newInstance stores the page index; onActivityCreated reads it back
     * with 0 as the default.
     */
    private static final String ARG_KEY_PAGE_INDEX = "args_key_page_index";

    @BindView(R.id.star_comment_content)
    FrameLayout starCommentContent;
    @BindView(R.id.close_icon)
    ImageView closeIcon;
    @BindView(R.id.comment_title)
    TextView commentTitle;
    @BindView(R.id.comment_subtitle)
    TextView commentSubtitle;
    @BindView(R.id.text_comment)
    EditText textComment;
    @BindView(R.id.image_list)
    RecyclerView imageList;
    @BindView(R.id.image_title)
    TextView imageTitle;
    @BindView(R.id.next_step)
    TextView nextStep;
    @BindView(R.id.page_dot_list)
    RecyclerView pageDotList;
    @BindView(R.id.share_moment_checkbox)
    ImageView shareMomentCheckbox;
    @BindView(R.id.share_moment_text)
    TextView shareMomentText;

    /**
     * Latest model delivered by the view model; it is null until the first delivery, which is why
     * onActivityResult checks it before writing images.
     */
    private JpbComment comment;
    /**
     * Obtained from the activity's scope, so every page fragment in the same activity shares this
     * instance and its live data.
     */
    private JpbCommentViewModel viewModel;

    /**
     * Set by the host through setNextStepListener and given this page's index when the next button
     * is tapped; if it is never set, the tap is only tracked.
     */
    private ValueConsumer<Integer> nextStepListener;

    /**
     * Position of this page in the model's module list; it picks both the module shown and the
     * highlighted dot.
     */
    private int pageIndex;

    /**
     * The index travels in the arguments bundle rather than a constructor parameter, so it
     * survives the framework re-creating the fragment.
     */
    public static JpbCommentFragment newInstance(int pageIndex) {
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_PAGE_INDEX, pageIndex);
        JpbCommentFragment fragment = new JpbCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        return LayoutInflater.from(container.getContext())
                .inflate(R.layout.jpb_comment_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        closeIcon.setOnClickListener(this::onCloseClicked);
        // Comment data is observed only when arguments exist. The view lifecycle owner stops
        // callbacks once the view is destroyed, and each new model value re-runs refreshView.
        viewModel = ViewModelProviders.of(getActivity()).get(JpbCommentViewModel.class);
        if (getArguments() != null) {
            pageIndex = getArguments().getInt(ARG_KEY_PAGE_INDEX, 0);
            viewModel.getCommentData().observe(getViewLifecycleOwner(), this::onCommentLoaded);
        }
    }


    /**
     * Finishing the host activity closes the whole flow, not just this page.
     */
    private void onCloseClicked(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCommentLoaded(JpbComment comment) {
        this.comment = comment;
        refreshView();
    }

    /**
     * Rebuilds the entire page from the current model and runs on every model update, so each step
     * first clears anything an earlier pass added.
     */
    private void refreshView() {
        JpbComment.ServiceComment serviceComment = comment.getServiceCommentModules().get(pageIndex);
        if (serviceComment == null) {
            return;
        }

        commentTitle.setText(serviceComment.getTitle());

        // A missing brief hides the subtitle instead of leaving an empty line.
        if (StringUtils.isEmpty(serviceComment.getBrief())) {
            commentSubtitle.setVisibility(View.GONE);
        } else {
            commentSubtitle.setText(serviceComment.getBrief());
        }

        textComment.setVisibility(serviceComment.isNeedTextComment() ? View.VISIBLE : View.GONE);

        imageTitle.setVisibility(serviceComment.isNeedPictureComment() ? View.VISIBLE : View.GONE);
        imageList.setVisibility(serviceComment.isNeedPictureComment() ? View.VISIBLE : View.GONE);
        imageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Decorations accumulate, so old ones are removed first; without this, each refresh would
        // add another 20dp gap after every image.
        while (imageList.getItemDecorationCount() > 0) {
            imageList.removeItemDecorationAt(0);
        }
        imageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = DensityUtils2.dp(20f);
            }
        });

        pageDotList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // One dot per module, with this page's index highlighted.
        pageDotList.setAdapter(new PageDotAdapter(comment.getServiceCommentModules().size(), pageIndex));
        while (pageDotList.getItemDecorationCount() > 0) {
            pageDotList.removeItemDecorationAt(0);
        }
        pageDotList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Gaps go before every dot except the first, so three dots get two 6dp gaps and no
                // leading space.
                if (parent.getChildAdapterPosition(view) != 0) {
                    outRect.left = DensityUtils2.dp(6f);
                }
            }
        });

        shareMomentCheckbox.setVisibility(comment.isNeedShare() ? View.VISIBLE : View.GONE);
        shareMomentText.setVisibility(comment.isNeedShare() ? View.VISIBLE : View.GONE);

        // The user's stored comment for this module, found by the module id; the read-only fill
        // below uses it.
        JpbComment.UserComment userComment = comment.getUserComment(serviceComment.getId());
        // Clears the star area so a refresh does not stack a second rating view on the first.
        starCommentContent.removeAllViews();
        setupCommentView(serviceComment, userComment, comment.isHasComment());

        // Read-only branch: the comment was already submitted, so the controls show stored values
        // and cannot change them.
        if (comment.isHasComment()) {
            textComment.setText(userComment.getTextComment());
            // Dropping the key listener stops typing while still showing the stored text.
            textComment.setKeyListener(null);
            // Read-only adapter with no listener, so it has no add tile and taps are only tracked.
            ImageAdapter adapter = new ImageAdapter(null, true);
            imageList.setAdapter(adapter);
            List<Image> images = new ArrayList<>();
            // Stored picture URLs are wrapped as Image objects so the same adapter can load them
            // as paths.
            for (String url : userComment.getPictureComment()) {
                Image image = new Image();
                image.setPath(url);
                images.add(image);
            }
            adapter.setImages(images);

            // The toggle is hidden; the text stays only to report that the rating was shared, and
            // is hidden too when it was not.
            shareMomentCheckbox.setVisibility(View.GONE);
            if (comment.isShared()) {
                shareMomentText.setText("评分已同步至圈子");
            } else {
                shareMomentText.setVisibility(View.GONE);
            }
            nextStep.setEnabled(false);
            nextStep.setText("已提交");
        } else {
            // Each edit is written straight into the module, so the text is held on the model
            // rather than only in the view.
            textComment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    serviceComment.setTextComment(s.toString());
                }
            });

            // Editable adapter: a tap on the add tile opens the picker, and a tap on an image
            // opens the viewer.
            ImageAdapter adapter = new ImageAdapter(this::openImagePicker, false);
            imageList.setAdapter(adapter);

            // The button stays disabled until a star score is chosen; the rating callbacks enable
            // it. A page without a star area has nothing to choose, so its button starts enabled.
            nextStep.setEnabled(CollectionUtils.isEmpty(serviceComment.getServiceCommentItems())
                    || (serviceComment.getType() != 1 && serviceComment.getType() != 2));
            // The last page gets the submit label and earlier pages get the next-step label; with
            // 3 modules, only pageIndex 2 shows submit.
            nextStep.setText(pageIndex == comment.getServiceCommentModules().size() - 1 ? "提交" : "下一步");
            nextStep.setOnClickListener(this::onNextClicked);


            SpanUtils spanUtils = new SpanUtils().append("评分将同步到圈子");

            // The reward part is appended only for a positive share amount, each segment with its
            // own color; with zero, only the base text is shown.
            if (comment.getShareAmount() > 0) {
                spanUtils
                        .append("，上传截图获赠")
                        .setForegroundColor(0xffaeb6c2)
                        .append(String.format("%s粉币", comment.getShareAmount()))
                        .setForegroundColor(0xff3c7cfc);
            }
            shareMomentText.setText(spanUtils.create());

            // Sharing starts checked; the observer below may then replace this with the value the
            // shared live data already holds.
            shareMomentCheckbox.setSelected(true);
            shareMomentCheckbox.setOnClickListener(this::onShareClicked);
            // The checkbox state comes from the live data, so a change on any page of the same
            // activity shows on every page observing it.
            viewModel.getShareStatusData().observe(getViewLifecycleOwner(), this::setShareChecked);
        }
    }

    /**
     * Both routes get the current list. Request codes 1997 and 1998 identify the results, and
     * onActivityResult handles both the same way. The picker is capped at 3 images, matching
     * ImageAdapter's tile limit.
     */
    private void openImagePicker(List<Image> images, int position, boolean pick) {
        if (pick) {
            Router.getInstance().open(this, new RouteRequest.Builder().setUrl("/moment/images/pick")
                    .putParam("images", images)
                    .putParam("maxImagesCount", 3)
                    .setRequestCode(1997)
                    .build());
        } else {
            // The viewer opens at the tapped image and is given the delete action.
            Router.getInstance().open(this, new RouteRequest.Builder().setUrl("/moment/images/view")
                    .putParam("images", images)
                    .putParam("initIndex", position)
                    .putParam("action", "delete")
                    .setRequestCode(1998)
                    .build());
        }
    }

    /**
     * The host decides what the next step is; this fragment only reports its own index.
     */
    private void onNextClicked(View v) {
        if (nextStepListener != null) {
            nextStepListener.accept(pageIndex);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The checkbox is not flipped here: the negated value goes into the live data, and
     * setShareChecked updates the view when it is observed back.
     */
    private void onShareClicked(View v) {
        viewModel.getShareStatusData().setValue(!shareMomentCheckbox.isSelected());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setShareChecked(Boolean checked) {
        shareMomentCheckbox.setSelected(checked);
    }


    /**
     * Chooses the star layout by module type. Type 1 rates the module as a whole with one bar,
     * type 2 gives each item its own bar, and any other type hides the star area. With no items,
     * nothing is added.
     */
    private void setupCommentView(JpbComment.ServiceComment serviceComment,
                                  JpbComment.UserComment userComment,
                                  boolean hasComment) {
        if (CollectionUtils.isEmpty(serviceComment.getServiceCommentItems())) {
            return;
        }

        switch (serviceComment.getType()) {
            case 1: //总评整分
                setupStarComment(serviceComment, userComment, hasComment);
                break;
            case 2: // 每一项都可以评分
                setupStarItemList(serviceComment, userComment, hasComment);
                break;
            default:
                starCommentContent.setVisibility(View.GONE);
                break;
        }
    }

    private void setupStarComment(final JpbComment.ServiceComment serviceComment,
                                  JpbComment.UserComment userComment,
                                  boolean hasComment) {
        // Only the first item is used for an overall rating; its star configs supply the note and
        // tags for each score.
        final JpbComment.ServiceCommentItem item = serviceComment.getServiceCommentItems().get(0);

        View content = LayoutInflater.from(getContext())
                .inflate(R.layout.jpb_comment_fragment_overall_star_content, starCommentContent, false);
        RatingBar ratingBar = content.findViewById(R.id.comment_score_bar);
        TextView starDescription = content.findViewById(R.id.score_desc);
        FbFlowLayout tagList = content.findViewById(R.id.score_tags);

        // Read-only: shows the stored star, turns scrolling off, and marks the stored tags on the
        // matching config so bindStarTags shows them selected.
        if (hasComment) {
            JpbComment.UserCommentItem uci = userComment.findItem(item.getId());
            ratingBar.setScore(uci.getStar());
            ratingBar.setScrollToSelect(false);
            JpbComment.StarConfig starConfig = item.selectStar(uci.getStar());
            starConfig.setSelectedTags(uci.getSelectedTags());
            starDescription.setText(starConfig.getStarNote());
            bindStarTags(tagList, starConfig, true);
        } else {
            ratingBar.setOnScoreChanged(score -> {
                // A score below one is raised to one, and the bar is reset to match, so zero stars
                // is never kept.
                if (score < 1.0f) {
                    score = 1.0f;
                    ratingBar.setScore(score);
                }

                // Any chosen score completes this page, so the button is enabled here.
                nextStep.setEnabled(true);
                // The cast truncates, so a score of 3.5 selects the 3-star config. Clearing tags
                // stops tags chosen under an earlier score from carrying over.
                JpbComment.StarConfig starConfig = item.selectStar((int) score);
                starConfig.clearSelectedTags();
                starDescription.setText(starConfig.getStarNote());
                bindStarTags(tagList, starConfig, false);
            });
        }

        starCommentContent.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void setupStarItemList(JpbComment.ServiceComment serviceComment,
                                   JpbComment.UserComment userComment,
                                   boolean hasComment) {
        // For a finished comment, the stored stars are first selected on each item so the
        // read-only adapter can read them back through getSelectedStarConfig.
        if (hasComment) {
            for (JpbComment.ServiceCommentItem item : serviceComment.getServiceCommentItems()) {
                JpbComment.UserCommentItem uc = userComment.findItem(item.getId());
                item.selectStar(uc.getStar());
            }
        }

        // The list is built in code with 25dp padding on the left, top and right and 15dp at the
        // bottom; each row gets 10dp below it.
        RecyclerView list = new RecyclerView(getContext());
        list.setPadding(DensityUtils2.dp(25f), DensityUtils2.dp(25f), DensityUtils2.dp(25f), DensityUtils2.dp(15f));
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The callback fires only once every item has a star, and that is what enables the button
        // on type 2 pages.
        list.setAdapter(new StarItemAdapter(serviceComment.getServiceCommentItems(),
                hasComment, v -> enableNextStep(v)));

        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtils2.dp(10f);
            }
        });
        starCommentContent.addView(list, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Fits enableNextStep to the ValueConsumer<Void> callback shape; the value is ignored.
     */
    private void enableNextStep(Void ignored) {
        nextStep.setEnabled(true);
    }

    /**
     * Rebuilds the tag chips for one star config and hides the flow layout when there are no tags.
     * With canNotSelect true, the chips only show state.
     */
    private void bindStarTags(FbFlowLayout flowLayout, JpbComment.StarConfig starConfig, boolean canNotSelect) {
        if (CollectionUtils.isEmpty(starConfig.getStarTags())) {
            flowLayout.setVisibility(View.GONE);
            return;
        }

        flowLayout.setVisibility(View.VISIBLE);
        // Old chips are cleared because this runs again on every score change.
        flowLayout.removeAllViews();

        for (final JpbComment.StarTag tag : starConfig.getStarTags()) {
            TextView view = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.jpb_comment_tag_item, flowLayout, false);
            // Titles longer than six characters are cut to their first six, so an eight-character
            // title loses its last two.
            view.setText(tag.getTitle().length() > 6 ? tag.getTitle().substring(0, 6) : tag.getTitle());
            view.setSelected(tag.isSelected());
            view.setTypeface(tag.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            view.setOnClickListener(v -> {
                onTagClicked(canNotSelect, view, tag, v);
            });
            flowLayout.addView(view);
        }
    }

    /**
     * In read-only mode the click is only tracked. Otherwise the chip flips, bold text marks the
     * new state, and the same state is written to the tag model.
     */
    private static void onTagClicked(boolean canNotSelect, TextView view, JpbComment.StarTag tag, View v) {
        if (canNotSelect) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            view.setSelected(!view.isSelected());
            view.setTypeface(view.isSelected() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tag.setSelected(view.isSelected());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 1997 || requestCode == 1998) {
            // Both results carry the full list under the Image class name, so the new list
            // replaces the old one rather than being merged into it.
            List<Image> images = (List<Image>) data.getSerializableExtra(Image.class.getName());
            // The list is stored on this page's module and then shown in the adapter.
            if (comment != null) {
                comment.getServiceCommentModules().get(pageIndex).setImageList(images);
            }
            if (imageList.getAdapter() instanceof ImageAdapter) {
                ((ImageAdapter) imageList.getAdapter()).setImages(images);
            }
        }
    }

    public void setNextStepListener(ValueConsumer<Integer> nextStepListener) {
        this.nextStepListener = nextStepListener;
    }

    /**
     * Callback for image taps; pick is true when the tapped tile is the add tile past the last
     * image.
     */
    public interface OnImageClickListener {
        void onImageClicked(List<Image> images, int index, boolean pick);
    }

    /**
     * Shows up to three tiles: the images, plus one trailing add tile when editable.
     */
    public static class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<Image> images = new ArrayList<>();
        private final OnImageClickListener listener;
        private final boolean readOnly;

        public ImageAdapter(OnImageClickListener listener, boolean readOnly) {
            this.listener = listener;
            this.readOnly = readOnly;
        }

        /**
         * Copies into its own list, so later changes to the passed list do not show until
         * setImages is called again.
         */
        public void setImages(List<Image> images) {
            this.images.clear();
            this.images.addAll(images);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jpb_comment_upload_image_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            // The position just past the last image is the add tile; it exists only when the
            // adapter is editable and holds fewer than three images.
            if (position == images.size()) {
                imageView.setImageResource(R.drawable.jpb_add_image);
            } else {
                ImageLoader.with(imageView)
                        .load(images.get(position).getPath())
                        .transform(new CenterCrop(), new RoundedCorners(DensityUtils2.dp(5f)))
                        .apply(new ImageOptions().placeholder(R.drawable.vallenix_default_img))
                        .into(imageView);
            }
            // The listener is set on every bind, so the captured position matches the current
            // data.
            imageView.setOnClickListener((v) -> onImageItemClicked(position, v));
        }

        private void onImageItemClicked(int position, View v) {
            if (!readOnly && listener != null) {
                // Read-only adapters, and adapters without a listener, ignore the tap apart from
                // tracking.
                listener.onImageClicked(images, position, position >= images.size());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        @Override
        public int getItemCount() {
            // Worked examples: editable with 2 images gives min(3, 3) = 3 tiles, the third being
            // the add tile; with 3 images, min(3, 4) = 3, so there is no add tile; read-only with
            // 2 images gives 2.
            return Math.min(3, images.size() + (readOnly ? 0 : 1));
        }
    }

    /**
     * Page indicator: the current page's dot is 15dp wide and colored, the rest are 7dp wide, and
     * all are 7dp tall; 3 pages at index 1 give widths 7, 15, 7.
     */
    static class PageDotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int count;
        private final int selectedIndex;

        public PageDotAdapter(int count, int selectedIndex) {
            this.count = count;
            this.selectedIndex = selectedIndex;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new RoundCornerButton(parent.getContext())){};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RoundCornerButton button = (RoundCornerButton) holder.itemView;
            button.withRadius(DensityUtils2.dp(4f));
            button.withBackgroundColor(position == selectedIndex ? 0xff3c7cfc : 0xffF2F2F5);
            float width = position == selectedIndex ? 15f : 7f;
            button.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils2.dp(width), DensityUtils2.dp(7f)));
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * One rating bar per item; stars are selected on the module's own item objects, so the choices
     * are held on the shared model.
     */
    static class StarItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<JpbComment.ServiceCommentItem> items;
        private final boolean readOnly;
        private final ValueConsumer<Void> onAllSelected;

        public StarItemAdapter(List<JpbComment.ServiceCommentItem> items,
                               boolean readOnly,
                               ValueConsumer<Void> onAllSelected) {
            this.items = items;
            this.readOnly = readOnly;
            this.onAllSelected = onAllSelected;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.jpb_comment_star_score_item, parent, false)){};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            JpbComment.ServiceCommentItem item = items.get(position);
            TextView itemTitle = holder.itemView.findViewById(R.id.item_title);
            TextView itemStarDesc = holder.itemView.findViewById(R.id.item_star_desc);
            RatingBar ratingBar = holder.itemView.findViewById(R.id.item_rating_bar);
            // Read-only rows show the preselected star and note; an item with no selection shows
            // only its title.
            if (readOnly) {
                ratingBar.setScrollToSelect(false);
                itemTitle.setText(item.getTitle());
                JpbComment.StarConfig selected = item.getSelectedStarConfig();
                if (selected != null) {
                    ratingBar.setScore(selected.getStar());
                    itemStarDesc.setText(selected.getStarNote());
                }
            } else {
                ratingBar.setScrollToSelect(true);
                itemTitle.setText(item.getTitle());
                ratingBar.setOnScoreChanged(score -> onItemStarChanged(ratingBar, itemStarDesc, item, score));
            }
        }

        private void onItemStarChanged(RatingBar ratingBar,
                                       TextView itemStarDesc,
                                       JpbComment.ServiceCommentItem item,
                                       float score) {
            // Same floor as the overall bar: zero is raised to one, so every touched item ends up
            // with a selection.
            if (score < 1.0f) {
                score = 1.0f;
                ratingBar.setScore(score);
            }
            itemStarDesc.setText(item.selectStar((int) score).getStarNote());

            boolean allSelected = true;

            // Scans every item after each change, so once all are rated, every later change fires
            // the callback again.
            for (JpbComment.ServiceCommentItem i : items) {
                if (i.getSelectedStarConfig() == null) {
                    allSelected = false;
                    break;
                }
            }

            if (allSelected) {
                onAllSelected.accept(null);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

}
