/*
 * Shows a question's material in a vertically scrolling panel: a tag label and rich-text body when
 * the material has content, then a player for its first audio accessory. setMaterial rebuilds the
 * single vertical child layout on each call. pause and resume write and read the scroll offset
 * through a caller-owned LiveData, so the position carries over while the caller keeps that
 * LiveData.
 */
package com.vallenix.android.question.common.view;

import static unnamed.DensityUtils2.dp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vallenix.android.audio.FbAudioView;
import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.business.question.data.accessory.AudioAccessory;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.FbScrollView;
import com.vallenix.android.ui.RoundCornerButton;

import unnamed.CollectionUtils2;
import unnamed.Pausable;
import unnamed.UbbMarkController;
import unnamed.ValueMapper;
import unnamed.ViewUtils;
import androidx.lifecycle.MutableLiveData;

public class MaterialPanel extends FbScrollView implements Pausable {
    private LinearLayout contentLayout;
    private FbAudioView audioView;

    /**
     * Caller-owned holder of the vertical scroll offset, replaced on every setMaterial call; when
     * it is null, pause and resume neither save nor restore.
     */
    private MutableLiveData<Integer> scrollState;

    public MaterialPanel(Context context) {
        this(context, null);
    }

    public MaterialPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialPanel(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // All content goes into this one vertical child, which setMaterial empties and refills.
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout,LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        int padding = getResources().getDimensionPixelOffset(R.dimen.question_content_padding_left);
        // Bottom padding is twice the side padding, e.g. 16px sides give 32px at the bottom,
        // leaving extra room below the last item.
        contentLayout.setPadding(padding, padding, padding, 2 * padding);
        // Turning off clipping lets children draw into the padding area instead of being cut at
        // its edge.
        contentLayout.setClipToPadding(false);
        contentLayout.setClipChildren(false);
    }

    public void setMaterial(Material material, UbbView.SelectionDelegate selectionDelegate, ValueMapper<Material, UbbView> ubbViewConverter) {
        setMaterial(material, selectionDelegate, ubbViewConverter, null);
    }

    /**
     * Order matters: the scroll holder is swapped first and the old views are dropped before the
     * null check, so a null material leaves an empty panel.
     */
    public void setMaterial(Material material, UbbView.SelectionDelegate selectionDelegate, ValueMapper<Material, UbbView> ubbViewConverter, MutableLiveData<Integer> scrollState) {
        this.scrollState = scrollState;
        contentLayout.removeAllViews();
        if (material == null){
            return;
        }
        if (!CollectionUtils2.isEmpty(material.content)){
            RoundCornerButton button = createTagButton(getContext());
            ViewUtils.addViewWrapContent(contentLayout, button);
            ViewUtils.setBottomMargin(button, dp(8));
            // The caller's converter decides how the material becomes a rich-text view; this panel
            // only places it under the tag and passes itself as the scroll container.
            UbbView ubbView = ubbViewConverter.apply(material);
            ViewUtils.addViewMatchWidth(contentLayout, ubbView);
            ubbView.setScrollView(this);
            // Text selection is on exactly when a delegate is given; a delegate that is also a
            // UbbMarkController also supplies the stored marks to draw.
            ubbView.setSelectable(selectionDelegate != null);
            ubbView.setDelegate(selectionDelegate);
            if (selectionDelegate != null && selectionDelegate instanceof UbbMarkController) {
                UbbMarkController.MarkSource markSource = ((UbbMarkController) selectionDelegate).getMarkSource();
                if (markSource != null) {
                    ubbView.setMarkList(markSource.getMarks());
                }
            }
        }

        // Only the first audio accessory is shown; the break ignores any later ones.
        AudioAccessory audio = null;
        if (!CollectionUtils2.isEmpty(material.accessories)){
            for (Accessory accessory : material.accessories){
                if (accessory instanceof AudioAccessory){
                    audio = (AudioAccessory) accessory;
                    break;
                }
            }
        }
        if (audio != null) {
            // The audio view is created once and the same instance is reused across materials;
            // removeAllViews detached it above, so adding it again here is allowed.
            if (audioView == null) {
                audioView = new FbAudioView(getContext());
            }
            audioView.setAudio(audio.url, audio.duration);
            ViewUtils.addViewMatchWidth(contentLayout, audioView);
            ViewUtils.setMargins(audioView, 0, dp(20), 0, dp(10));
        }
    }

    private static RoundCornerButton createTagButton(Context context) {
        RoundCornerButton tagView = new RoundCornerButton(context);
        tagView.withBackgroundColor(context.getResources().getColor(R.color.question_material_tag))
                .withRadius(dp(4))
                .setPadding(dp(6), dp(1.5f), dp(6), dp(1.5f));
        tagView.setTextColor(context.getResources().getColor(R.color.fb_black));
        tagView.setText("材料");
        tagView.setTextSize(12);
        return tagView;
    }

    @Override
    public void pause() {
        if (audioView != null) {
            audioView.pause();
        }
        // remember the scroll position so it can be restored on resume
        if (scrollState != null) {
            scrollState.setValue(getScrollY());
        }
    }

    @Override
    public void resume() {
        // Restores only when a value was saved, applying the offset stored by pause directly to
        // the panel.
        if (scrollState != null && scrollState.getValue() != null) {
            setScrollY(scrollState.getValue());
        }
    }
}
