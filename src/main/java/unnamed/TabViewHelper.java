/*
 * Sets up the bottom bar item views and plays their SVGA animations. Each item layers a static
 * icon with an animation view. Playing an animation shows the animation view and hides the icon,
 * and the callback installed by bindTabView swaps them back when the animation finishes. It also
 * builds the exercise tab's analytics title from the cached favorite quiz that matches the current
 * course set and quiz.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.uni.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;
import java.util.List;

class TabViewHelper {
    /**
     * Indexed by tab position 0 to 3, in the bar's order.
     */
    private static String[] tabAnimFiles = new String[]{"tab_practice.svga", "tab_subject.svga", "tab_lecture.svga", "tab_mine.svga"};
    /**
     * Only position 4 has a loading animation file.
     */
    private static final HashMap<Integer, String> loadingAnimFiles = new HashMap<>();

    static {
        loadingAnimFiles.put(4, "discovery_loading.svga");
    }

    static void showLoadingAnim(ViewGroup container, int position) {
        String loadingAnim = loadingAnimFiles.get(position);
        SVGAImageView animView = container.getChildAt(position).findViewById(R.id.tab_item_anim);
        ImageView iconView = container.getChildAt(position).findViewById(R.id.tab_item_icon);
        loadSvga(loadingAnim, animView, iconView);
    }

    static void playTabAnim(ViewGroup container, int position) {
        String tabAnimFile = tabAnimFiles[position];
        SVGAImageView animView = container.getChildAt(position).findViewById(R.id.tab_item_anim);
        ImageView iconView = container.getChildAt(position).findViewById(R.id.tab_item_icon);
        loadSvga(tabAnimFile, animView, iconView);
    }

    /**
     * The drawable is set and started only in the parser's completion callback, and onError is
     * empty.
     */
    private static void loadSvga(String loadingAnim, SVGAImageView animView, ImageView iconView) {
        if (StringUtils.isEmpty(loadingAnim)) {
            return;
        }
        // Swapped before parsing so the icon is hidden while the animation loads.
        animView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.INVISIBLE);
        try {
            new SVGAParser(AppContext.get()).parse(loadingAnim, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    animView.setImageDrawable(drawable);
                    animView.startAnimation();
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void setupTabItem(View tabView, int textResId, int drawableResId) {
        bindTabView(tabView, AppContext.get().getString(textResId), drawableResId);
        // Zero width with weight 1 makes the items share the bar width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        tabView.setLayoutParams(params);
    }

    private static void bindTabView(final View tabView, String text, int drawableResId) {
        ((TextView) tabView.findViewById(R.id.tab_item_text)).setText(text);
        final ImageView icon = tabView.findViewById(R.id.tab_item_icon);
        icon.setImageResource(drawableResId);
        icon.setVisibility(View.VISIBLE);
        final SVGAImageView anim = tabView.findViewById(R.id.tab_item_anim);
        anim.setVisibility(View.INVISIBLE);
        // The animation view starts with the same drawable as the icon.
        anim.setImageResource(drawableResId);
        anim.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // Restores the static icon once a played animation ends.
                anim.setVisibility(View.INVISIBLE);
                icon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double step) {
            }
        });
    }

    static String getFavoriteQuizTitle() {
        int courseSetId = CourseSetManager.getInstance().getCurrentId();
        int currentQuizId = QuizManager.getInstance().getQuizId();
        String title = "";

        List<KYFavoriteQuiz> quizzes = FavoriteQuizCache.getInstance().getCachedQuizzes();
        if (quizzes != null) {
            // The first cached quiz whose card matches both the current course set id and the
            // current quiz id gives the title. A quiz with no inner quiz counts as id 0, and no
            // match or no cache leaves the empty title.
            for (int i = 0; i < quizzes.size(); i++) {
                KYFavoriteQuiz favoriteQuiz = quizzes.get(i);
                int quizId = favoriteQuiz.getQuiz() != null ? favoriteQuiz.getQuiz().getId() : 0;
                Card card = new Card();
                card.favoriteQuiz = favoriteQuiz;
                if (card.getCourseSetId() == courseSetId && currentQuizId == quizId) {
                    title = card.genCardTitle();
                    break;
                }
            }
        }

        return title;
    }
}
