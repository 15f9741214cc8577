/*
 * Runs a practice session over a list of recite-book cards, given through launch's intent extras,
 * in a view pager whose swiping is switched off. Pages move forward only through onCardFinished,
 * which the "next" button calls, and the session ends after the last page. Each page is a CardView
 * made by createCardView and tagged with its position. cardViews tracks the pages the pager
 * currently holds, so getCurrentCardView can reach the shown card and send it the answers typed
 * into the input box. Subclasses may change the card views and add pages after the cards through
 * createCardView and getPageCount.
 */
package com.vallenix.android.module.zhaojiao.kpxx.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.opensource.svgaplayer.SVGAImageView;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentBean;
import com.vallenix.android.module.zhaojiao.kpxx.widget.CardView;
import com.vallenix.android.module.zhaojiao.kpxx.widget.CustomViewPager;
import com.vallenix.android.ui.SoundWave;

import java.util.ArrayList;
import java.util.List;

/**
 * Practises the cards of a recite book one after another, from the given card on. Each card's
 * blanks are filled in turn; a card whose last blank is filled (or that is given up) shows its
 * answers (the jaw), and "next" moves on. The keyboard, or too many wrong tries, opens the input box. Study mode
 * 2 starts a studied card with its answers hidden.
 */
public class CardPractiseActivity extends BaseActivity {

    // Bound by CardPractiseActivity_ViewBinding.
    ImageView viewMicro;
    SVGAImageView viewEye;
    CustomViewPager viewContent;
    SoundWave soundWave;
    ImageView viewEyeClose;
    TextView viewSpeechInput;
    ImageView viewOval;
    View viewBottomSpeech;
    View viewCover;
    View viewProgressCover;
    ImageView ivPause;
    View viewNext;
    ViewGroup viewRoot;
    View viewPauseGroup;
    TextView viewContinueStudy;
    TextView viewStopStudy;
    SVGAImageView viewJaw;
    TextView viewInfo;
    View viewTop;
    View viewInputContainer;
    View viewInputBottom;
    ImageView viewKeyBoardIcon;
    View viewKeyBoardArea;
    TextView viewKeyBoard;
    EditText viewInput;
    View viewInputSend;
    View viewInputTop;
    ImageView viewStudyMode;
    View viewBg;
    View viewTodayTask;
    View viewSpeechContainer;
    View viewListenContainer;
    View viewListenProgressInfoBg;
    View viewListenProgressBg;
    ImageView viewAudioManager;
    ImageView viewListenProgressCover;
    TextView viewListenProgressInfo;
    TextView viewLeftSpeed;
    TextView viewRightSpeed;
    View zjkpxx_audio_pre;
    View zjkpxx_audio_next;
    ImageView viewSettingMore;
    View viewPauseContainer;

    /**
     * Replaced in onCreate by the list from the intent; stays empty if the extra is missing.
     */
    protected List<CardContentBean> cards = new ArrayList<>();
    protected long reciteBookId;
    protected float todayStudyRate;
    protected int studyMode;
    /**
     * Only the pages the pager has instantiated and not yet destroyed, not one entry per card.
     */
    private final List<CardView> cardViews = new ArrayList<>();

    /**
     * Same as the six-argument launch with study mode 0.
     */
    public static void launch(Context context, List<CardContentBean> cards, long reciteBookId,
                              float todayStudyRate, int cardIndex) {
        launch(context, cards, reciteBookId, todayStudyRate, cardIndex, 0);
    }

    public static void launch(Context context, List<CardContentBean> cards, long reciteBookId,
                              float todayStudyRate, int cardIndex, int studyMode) {
        Intent intent = new Intent(context, CardPractiseActivity.class);
        // Copied into an ArrayList so the list can go into the intent as a Serializable extra.
        intent.putExtra("cards", new ArrayList<>(cards));
        intent.putExtra("reciteBookId", reciteBookId);
        intent.putExtra("todayStudyRate", todayStudyRate);
        intent.putExtra("cardIndex", cardIndex);
        intent.putExtra("studyMode", studyMode);
        context.startActivity(intent);
    }

    /**
     * The cast of the serializable extra is unchecked; launch always puts in an ArrayList of
     * CardContentBean.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        List<CardContentBean> given = (List<CardContentBean>) intent.getSerializableExtra("cards");
        if (given != null) {
            cards = given;
        }
        reciteBookId = intent.getLongExtra("reciteBookId", 0);
        todayStudyRate = intent.getFloatExtra("todayStudyRate", 0);
        studyMode = intent.getIntExtra("studyMode", 0);
        // Missing extras fall back to 0: no book id, a rate of 0, mode 0 and the first card.
        int cardIndex = intent.getIntExtra("cardIndex", 0);

        // With swiping off, only setCurrentItem calls move between pages.
        viewContent.swipeEnabled = false;
        viewContent.setAdapter(new CardPagerAdapter());
        // An index of 0 needs no jump, and an index past the last card is ignored, so the session
        // starts on the first card.
        if (cardIndex > 0 && cardIndex < cards.size()) {
            viewContent.setCurrentItem(cardIndex, false);
        }

        viewNext.setOnClickListener(v -> onCardFinished());
        // The typed text goes to whichever card is shown; with no current card view the text is
        // still cleared.
        viewInputSend.setOnClickListener(v -> {
            CardView card = getCurrentCardView();
            if (card != null) {
                card.checkAnswer(viewInput.getText().toString(), true);
            }
            viewInput.setText("");
        });
        viewKeyBoard.setOnClickListener(v -> showInputPopup());
        ivPause.setOnClickListener(v -> viewPauseContainer.setVisibility(View.VISIBLE));
        viewContinueStudy.setOnClickListener(v -> viewPauseContainer.setVisibility(View.GONE));
        viewStopStudy.setOnClickListener(v -> finish());
    }

    /**
     * The card view for one page; kinds of practice show their own cards.
     */
    protected CardView createCardView(Context context, int position) {
        return new CardView(context);
    }

    /**
     * The pages: one a card; kinds of practice may add pages after the last card.
     */
    protected int getPageCount() {
        return cards.size();
    }

    public int getStudyMode() {
        return studyMode;
    }

    /**
     * Cards are matched by their position tag. Null means the current page is not among the
     * instantiated ones.
     */
    protected CardView getCurrentCardView() {
        int index = viewContent.getCurrentItem();
        for (CardView cardView : cardViews) {
            // The tag is an autoboxed Integer set in instantiateItem, so equals compares values
            // rather than references.
            if (Integer.valueOf(index).equals(cardView.getTag())) {
                return cardView;
            }
        }
        return null;
    }

    /**
     * The card is done (or given up): its answers show and the user moves on with "next".
     */
    public void stopAndShowJaw() {
        // The input box is closed and "next" shown even when no card view is found.
        CardView card = getCurrentCardView();
        if (card != null) {
            card.showJaw();
        }
        dismissInputPopup();
        viewNext.setVisibility(View.VISIBLE);
    }

    public void showInputPopup() {
        viewInputContainer.setVisibility(View.VISIBLE);
    }

    public void dismissInputPopup() {
        viewInputContainer.setVisibility(View.GONE);
    }

    public void onFailTimesReached() {
        showInputPopup();
    }

    public void onFailTimesReset() {
        dismissInputPopup();
    }

    /**
     * Moves on to the next card; after the last one the practice ends.
     */
    public void onCardFinished() {
        // Example: with 5 pages, leaving page 4 gives next = 5, which reaches the count, so the
        // activity finishes instead of paging.
        int next = viewContent.getCurrentItem() + 1;
        if (next >= getPageCount()) {
            finish();
            return;
        }
        // The box and the "next" button are hidden again before the smooth scroll, so the new card
        // starts in its unanswered state.
        dismissInputPopup();
        viewNext.setVisibility(View.GONE);
        viewContent.setCurrentItem(next, true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.zjkpxx_card_practise_activity;
    }

    /**
     * Each page's key object is its own CardView, which isViewFromObject compares by identity.
     */
    private class CardPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Pages after the last card are bound with a null card, but the total card count is
            // still passed.
            CardView cardView = createCardView(container.getContext(), position);
            cardView.setTag(position);
            // a page after the last card has no card of its own
            cardView.bindCard(position < cards.size() ? cards.get(position) : null, position, cards.size());
            container.addView(cardView);
            // Registered here and removed in destroyItem, so cardViews follows the pager's live
            // pages.
            cardViews.add(cardView);
            return cardView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            cardViews.remove(object);
        }
    }
}
