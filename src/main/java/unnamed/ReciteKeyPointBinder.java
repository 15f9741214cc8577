/*
 * Binds a key-point card to the view model for its position and re-renders it on every mode
 * change. Each bind fetches the per-position model, hands it to the status handler and routes mode
 * updates through one shared observer, so only the most recently bound card keeps receiving them.
 * applyMode resets listeners, re-binds content, then applies mode-specific behaviour;
 * interceptPosition lets a memorize session turn a card in testing back to memorize.
 */
package unnamed;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.module.recite.exercise.R;
import com.vallenix.android.module.recite.exercise.keypoints.data.ReciteMode;
import com.vallenix.android.ubb.UbbView;
import com.opensource.svgaplayer.SVGAImageView;

public class ReciteKeyPointBinder implements ReciteBindCallback {
    private final ReciteMode mode;
    private final FragmentActivity activity;
    private final ReciteTestingBinder testingBinder;
    private final ReciteStatusHandler statusHandler;
    private final SVGAImageView svgaView;
    private final ReciteModeObserver modeObserver = new ReciteModeObserver();

    public ReciteKeyPointBinder(FragmentActivity activity, ReciteMode mode, ReciteTestingBinder testingBinder,
                                ReciteStatusHandler statusHandler, SVGAImageView svgaView) {
        this.mode = mode;
        this.activity = activity;
        this.testingBinder = testingBinder;
        this.statusHandler = statusHandler;
        this.svgaView = svgaView;
    }

    @Override
    public void bindHolder(ReciteKeyPointHolder holder, int position) {
        View itemView = holder.itemView;

        // Models are kept per position in the activity, so rebinding the same position reuses its
        // model and loaded key point.
        ReciteKeyPointViewModel model = ReciteKeyPointViewModel.create(activity, position);
        statusHandler.bind(model);

        UbbView ubbView = itemView.findViewById(R.id.ubb);
        View anchorView = itemView.findViewById(R.id.anchor);
        NestedScrollView ubbContainer = itemView.findViewById(R.id.ubb_container);
        final ReciteCardContentView contentHolder = new ReciteCardContentView(ubbView, ubbContainer);
        svgaView.setVisibility(View.GONE);
        modeObserver.observe(activity, model.getModeLiveData(),
                reciteMode -> applyMode(itemView, ubbView, ubbContainer, holder, model, anchorView,
                        contentHolder, reciteMode));
    }

    private void applyMode(View itemView, UbbView ubbView, NestedScrollView ubbContainer,
                           ReciteKeyPointHolder holder, ReciteKeyPointViewModel model, View anchorView,
                           ReciteCardContentView contentHolder, ReciteMode reciteMode) {
        statusHandler.updateMode(reciteMode);

        if (reciteMode == ReciteMode.noted) {
            itemView.findViewById(R.id.status).setVisibility(View.GONE);
        }
        // Clears listeners from the previous mode so they don't carry into the new one.
        ubbView.setOnLongClickListener(null);
        ubbView.setElementClickListener(null);
        ubbView.setOnTouchListener(null);
        ubbContainer.setOnTouchListener(null);
        // Passes null while the key point is still loading, which shows the loading indicator.
        holder.bind(model.getKeyPoint());

        // In a memorize session a forgotten card also takes blank touches.
        if (mode == ReciteMode.memorize && reciteMode == ReciteMode.forgot) {
            BlankTouchListener listener = new BlankTouchListener(ubbView);
            ubbView.setOnTouchListener(listener);
            ubbContainer.setOnTouchListener(listener);
        }

        switch (reciteMode) {
            // Loading stops here, before getAnswers, which stays null until a key point is set.
            case loading:
                break;
            case testing:
                testingBinder.bind(ubbView, model, anchorView, contentHolder);
                break;
            case memorize: {
                BlankTouchListener listener = new BlankTouchListener(ubbView);
                ubbView.setOnTouchListener(listener);
                ubbContainer.setOnTouchListener(listener);
            }
            // memorize falls through to apply the mode style as well
            default:
                ReciteViewUtils.applyModeStyle(ubbView, reciteMode, model.getAnswers().iterator());
                break;
        }
    }

    @Override
    public boolean interceptPosition(int position) {
        ReciteKeyPointViewModel model = ReciteKeyPointViewModel.create(activity, position);
        // setMode posts, so observers see memorize on a later main-thread pass; true reports that
        // the position was switched.
        if (this.mode == ReciteMode.memorize && model.getModeLiveData().getValue() == ReciteMode.testing) {
            model.setMode(ReciteMode.memorize);
            return true;
        }
        return false;
    }
}
