/*
 * A chained render that shows a one-to-one reservation card for one question. createView observes
 * this question's card in an activity-scoped loader and then renders: a cached card is shown at
 * once, otherwise a request is started and the card arrives through the observer. A card is shown
 * only when it has display type 1; otherwise the spacing is hidden and a null result is reported.
 * Tapping the reservation button logs events and opens the one-to-one home route.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.extra_service.QuestionCard;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

public class ReservationCardView extends ChainedRender {
    private FragmentActivity activity;
    private String prefix;
    private LifecycleOwner owner;
    private long questionId;
    private LinearLayout container;
    private QuestionCardLoader cardViewModel;

    public ReservationCardView(FragmentActivity activity, LifecycleOwner lifecycleOwner, String prefix, long questionId) {
        this.activity = activity;
        this.owner = lifecycleOwner;
        this.prefix = prefix;
        this.questionId = questionId;
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        // Scoped to the activity, so every card in the same activity shares one loader and its
        // cache.
        cardViewModel = ViewModelProviders.of(activity).get(QuestionCardLoader.class);
    }

    @Override
    public View createView() {
        // The observer is registered before renderContent, so a value that requestOne delivers
        // later still reaches showCard.
        cardViewModel.getLiveData(questionId).observe(owner, this::showCard);
        renderContent();
        return container;
    }

    @Override
    public void renderContent() {
        // Reports an empty result at once so the chain does not wait on the network. showCard may
        // later report again with the card.
        setSpaceBefore(View.GONE);
        notifyRenderEnd(null);
        if (cardViewModel.isCached(questionId)) {
            showCard(cardViewModel.getValue(questionId));
        } else {
            cardViewModel.requestOne(questionId);
        }
    }

    protected void showCard(QuestionCard card) {
        if (card != null && card.isTypeDisplay(1)) {
            // Clearing first means a repeated delivery replaces the card instead of stacking a
            // second one.
            container.removeAllViews();
            View cardView = LayoutInflater.from(activity).inflate(R.layout.solution_one2one_card_view, null);
            cardView.findViewById(R.id.one2one_card_reservation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onReservationClick(v);
                }
            });
            ViewUtils.addViewMatchWidth(container, cardView);
            setSpaceBefore(View.VISIBLE);
            notifyRenderEnd(container);
        } else {
            setSpaceBefore(View.GONE);
            notifyRenderEnd(null);
        }
    }

    private void onReservationClick(View v) {
        EventTracker.logEvent(20017023L);
        openOne2OneHome();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void openOne2OneHome() {
        // For prefix "abc", the route is "/abc/one2one/home" with entrySource
        // "1v1_exercise_report_answer_abc".
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl(String.format("/%s/one2one/home", prefix))
                .putParam("entrySource", "1v1_exercise_report_answer_" + prefix);
        Router.getInstance().open(activity, builder.build());
    }
}
