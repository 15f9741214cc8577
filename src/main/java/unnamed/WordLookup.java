/*
 * Wires word lookup into UbbViews, so a tap on a word opens a word dialog placed over it.
 * attachWordClick walks a view tree and gives every UbbView a selection delegate. That delegate is
 * either built by the caller's factory or a shared fallback that forwards to onWordClicked, which
 * shows the dialog after a short delay. ViewPagers and RecyclerViews also get one static layout
 * listener that re-runs attachWordClick on their children after each layout, so pages and items
 * created later are covered. The activity's destroy event clears that listener's delegates.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.kaoyan.wordbase.R;
import com.vallenix.android.module.kaoyan.wordbase.searchword.WordDialogFragment;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.guide.GuideUtils;

import java.util.Collections;

public class WordLookup {

    /**
     * One instance for the whole process. Each attachWordClick on a pager or list overwrites its
     * delegates, so the latest binding applies to every pager or list that holds it.
     */
    private static LayoutDelegateListener layoutListener = new LayoutDelegateListener();

    static class LayoutDelegateListener implements View.OnLayoutChangeListener {
        private ValueMapper<UbbView, UbbView.SelectionDelegate> delegateFactory;
        private WordSelectionDelegate clickDelegate;

        private LayoutDelegateListener() {
        }

        public void setDelegates(ValueMapper<UbbView, UbbView.SelectionDelegate> delegateFactory, WordSelectionDelegate clickDelegate) {
            this.delegateFactory = delegateFactory;
            this.clickDelegate = clickDelegate;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) v;
                for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                    attachWordClick(viewGroup.getChildAt(i), delegateFactory, clickDelegate);
                }
            }
        }
    }

    public static void showPickWordGuide(AnswerPopup answerPopup, Context context, int questionIndex) {
        if (answerPopup == null || context == null) {
            return;
        }
        // One guide flag per question index and user: question 3 for user id 42 uses key
        // "guide_pick_word_3_42". The flag defaults to true and is set to false before the guide
        // shows, so each key shows it only once.
        String guideTag = String.format("%s_%d_%s", "guide_pick_word", questionIndex, UserSession.getInstance().getUserId());
        Boolean visible = PreferenceUtils.getValue("business.common.pref", guideTag, true);
        if (!visible) {
            return;
        }
        PreferenceUtils.putValue("business.common.pref", guideTag, false);
        GuideLayer guideLayer = new GuideLayer();
        RectF targetRect = new RectF(0, 0, 0, 0);
        // The highlight path covers the full screen, with an empty target rect at the origin and
        // zero corner radius.
        guideLayer.setHighlightPath(GuideUtils.createHighlightPath(new RectF(0, 0, ScreenUtils.getWidth(), ScreenUtils.getHeight()), targetRect, DensityUtils2.dpToPx(0)));
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.kaoyan_wordbase_guide_pick_word);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The image sits centred horizontally, 120 dp below the top of the layer.
        layoutParams.topMargin = DensityUtils2.dpToPx(120);
        imageView.setLayoutParams(layoutParams);
        guideLayer.addView(imageView);
        // show
        answerPopup.show(Collections.singletonList(guideLayer));
    }

    public static void bindWordClickToContent(FragmentActivity activity, String type,
                                              ValueMapper<UbbView, UbbView.SelectionDelegate> delegateFactory) {
        if (activity == null) {
            return;
        }
        View contentView = activity.findViewById(android.R.id.content);
        bindWordClickToView(activity, contentView, type, delegateFactory);
    }

    public static void bindWordClick(FragmentActivity activity, View contentView, String type) {
        bindWordClickToView(activity, contentView, type, null);
    }

    public static void bindWordClickToView(FragmentActivity activity, View firstView, String type,
                                           ValueMapper<UbbView, UbbView.SelectionDelegate> delegateFactory) {
        if (activity == null || firstView == null || type == null) {
            return;
        }
        WordClickListener listener = (ubbView, word, offset, rect, textRender) -> {
            onWordClicked(activity, type, ubbView, word, offset, rect, textRender);
        };
        WordSelectionDelegate clickDelegate = new WordSelectionDelegate() {
            @Override
            public void onWordClick(UbbView ubbView, String word, int offset, Rect rect, TextRender textRender) {
                // Selections without a screen rectangle are dropped, since the dialog is placed by
                // that rectangle.
                if (rect == null) {
                    return;
                }
                listener.onClickWord(ubbView, word, offset, rect, textRender);
            }
        };
        attachWordClick(firstView, delegateFactory, clickDelegate);
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // Clears the shared listener only if it still holds this binding's delegate, so
            // destroying an older activity does not wipe a newer binding.
            if (event == Lifecycle.Event.ON_DESTROY && layoutListener.clickDelegate == clickDelegate) {
                layoutListener.setDelegates(null, null);
            }
        });
    }

    private static void onWordClicked(FragmentActivity activity, String wordBaseType, UbbView ubbView, String word,
                                      int offset, Rect wordRect, TextRender textRender) {
        int[] location = new int[2];
        ubbView.getLocationOnScreen(location);
        // The dialog opens about 16 ms later on the view's message queue, not inside the selection
        // callback.
        ubbView.postDelayed(() -> showWordDialog(activity, wordRect, wordBaseType, word, ubbView, textRender), 16);
    }

    private static void showWordDialog(FragmentActivity activity, Rect wordRect, String type, String word, UbbView ubbView, TextRender textRender) {
        int[] location = new int[2];
        activity.findViewById(android.R.id.content).getLocationInWindow(location);
        // Shifts the rectangle up by the content view's top in the window so it fits the
        // fragment's container; the rect is changed in place. Example: a top of 500 with content
        // top 72 becomes 428.
        wordRect.offset(0, -location[1]);

        // The dialog's close callback clears the view's selection.
        Fragment fragment = WordDialogFragment.createWithRect(type, 1, word, ubbView.getTextSize(),
                wordRect, aVoid -> clearSelection(ubbView, aVoid), textRender);
        FragmentNavigator.showFragment(activity.getSupportFragmentManager(), fragment, android.R.id.content, 0, false);
    }

    private static void clearSelection(UbbView ubbView, Void aVoid) {
        ubbView.clearSelection();
    }

    public static void attachWordClick(View rootView, ValueMapper<UbbView, UbbView.SelectionDelegate> delegateFactory,
                                       WordSelectionDelegate clickDelegate) {
        if (rootView == null || clickDelegate == null) {
            return;
        }
        if (rootView instanceof UbbView) {
            UbbView ubbView = (UbbView) rootView;
            // A delegate from the factory wins; a null factory or a null result falls back to
            // clickDelegate.
            UbbView.SelectionDelegate delegate = delegateFactory == null ? null : delegateFactory.apply(ubbView);
            ubbView.setDelegate(delegate == null ? clickDelegate : delegate);
            ubbView.setSelectable(true);
        }
        if (rootView instanceof ViewPager || rootView instanceof RecyclerView) {
            layoutListener.setDelegates(delegateFactory, clickDelegate);
            // Removing before adding keeps the listener registered once even when the same view is
            // bound again.
            rootView.removeOnLayoutChangeListener(layoutListener);
            rootView.addOnLayoutChangeListener(layoutListener);
        }

        // UbbViews, pagers and lists that are ViewGroups are walked too, so nested UbbViews also
        // get delegates.
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                attachWordClick(viewGroup.getChildAt(i), delegateFactory, clickDelegate);
            }
        }
    }

    public interface WordClickListener {
        void onClickWord(UbbView ubbView, String word, int offset, Rect rect, TextRender textRender);
    }
}
