/*
 * Binds one recite card at a given position. It fetches the view model for that index and finds
 * the card's rich-text view and scroll container. Each time that view model's mode changes, it
 * clears and re-installs the listeners and renders the blanks. The adapter's own mode is fixed at
 * construction and decides whether forgotten cards get blank touch handling. resetTesting lets a
 * caller move a card from testing back to memorize.
 */
package unnamed;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.module.recite.R;
import com.vallenix.android.module.recite.keypoints.data.ReciteMode;
import com.vallenix.android.ubb.UbbView;
import com.opensource.svgaplayer.SVGAImageView;

/**
 * Binds mode and data of each key point.
 */
public class ReciteCardAdapter implements ReciteCardCallback {

    private final FragmentActivity activity;
    private final ReciteMode mode;
    private final SVGAImageView svgaView;
    private final ReciteVoiceInputController controller;
    private final ReciteCardStateHolder stateHolder;

    /**
     * One observer per adapter. Each bind detaches it from the previous card's mode data before
     * attaching it to the new one, so only the most recently bound card drives these callbacks.
     */
    private final ReciteModeObserver2 modeObserver = new ReciteModeObserver2();

    public ReciteCardAdapter(FragmentActivity activity, ReciteMode mode,
                             ReciteVoiceInputController controller, ReciteCardStateHolder stateHolder,
                             SVGAImageView svgaView) {
        this.mode = mode;
        this.activity = activity;
        this.controller = controller;
        this.stateHolder = stateHolder;
        this.svgaView = svgaView;
    }

    /**
     * The lambda parameter mode shadows the field, so inside it this.mode is the adapter's fixed
     * mode and mode is the card's current one.
     */
    @Override
    public void bind(final ReciteCardViewHolder holder, int index) {
        View itemView = holder.itemView;
        // Keyed by index in the activity's ViewModel store, so rebinding the same index returns
        // the same view model with its mode and answers intact.
        final ReciteKeyPointViewModel2 keyPointVm = ReciteKeyPointViewModel2.of(activity, index);
        stateHolder.setKeyPointViewModel(keyPointVm);
        final UbbView ubbView = itemView.findViewById(R.id.ubb);
        final View anchorView = itemView.findViewById(R.id.anchor);
        final NestedScrollView ubgContainer = itemView.findViewById(R.id.ubb_container);
        final ReciteCardContentView resultView = new ReciteCardContentView(ubbView, ubgContainer);
        // Hides the shared completion animation view on every bind, so an animation left from
        // another card does not show over this one.
        this.svgaView.setVisibility(View.GONE);
        modeObserver.observe(activity, keyPointVm.getModeData(), mode -> {
            stateHolder.onModeChanged(mode);
            if (mode == ReciteMode.noted) {
                itemView.findViewById(R.id.status).setVisibility(View.GONE);
            }
            // Clears every listener from the previous mode first; the branches below re-install
            // only what the new mode needs, so none carry over between modes.
            ubbView.setOnLongClickListener(null);
            ubbView.setElementClickListener(null);
            ubbView.setOnTouchListener(null);
            ubgContainer.setOnTouchListener(null);
            holder.bindKeyPoint(keyPointVm.getKeyPoint());
            if (this.mode == ReciteMode.memorize && mode == ReciteMode.forgot) {
                BlankTouchListener touchListener = new BlankTouchListener(ubbView);
                ubbView.setOnTouchListener(touchListener);
                ubgContainer.setOnTouchListener(touchListener);
            }
            switch (mode) {
                case loading:
                    break;
                case testing:
                    controller.bindBlanks(ubbView, keyPointVm, anchorView, resultView);
                    break;
                // There is no break here: after the touch listener is installed, memorize falls
                // through to default and renders the blanks too.
                case memorize: {
                    BlankTouchListener touchListener = new BlankTouchListener(ubbView);
                    ubbView.setOnTouchListener(touchListener);
                    ubgContainer.setOnTouchListener(touchListener);
                }
                default:
                    BlankViewHelper.renderBlanks(ubbView, mode, keyPointVm.getAnswers().getAnswerList());
                    break;
            }
        });
    }

    /**
     * Returns true only when the adapter is in memorize mode and the card at index is currently
     * testing. The card is then set back to memorize through postValue, so observers see the
     * change on a later main-thread pass.
     */
    @Override
    public boolean resetTesting(int index) {
        ReciteKeyPointViewModel2 keyPointVm = ReciteKeyPointViewModel2.of(activity, index);
        boolean shouldRemove = false;
        // 在记忆原文模式中
        if (mode == ReciteMode.memorize) {
            if (keyPointVm.getModeData().getValue() == ReciteMode.testing) {
                keyPointVm.setMode(ReciteMode.memorize);
                shouldRemove = true;
            }
        }
        return shouldRemove;
    }
}
