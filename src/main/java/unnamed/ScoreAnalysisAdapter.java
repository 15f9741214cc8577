/*
 * Pager adapter that builds one page per ScoreAnalysis, showing the teacher's avatar, either a
 * score line or an annotation label, and the comment. Pages are cached by position:
 * instantiateItem reuses or creates and attaches a view, destroyItem detaches and evicts it.
 * getCachedView lets callers fetch a page's view, creating it on demand once the pager has
 * supplied a container.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.question.common.data.shenlun.report.ScoreAnalysis;
import com.joooonho.SelectableRoundedImageView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreAnalysisAdapter extends BasePagerAdapter {
    /**
     * Remembered from the latest instantiateItem; createItemView takes its inflation context from
     * it and getCachedView needs it to build pages.
     */
    private ViewGroup container;
    private final List<ScoreAnalysis> scores;
    private final Teacher teacher;
    private final Map<Integer, View> viewCache = new HashMap<>();

    public ScoreAnalysisAdapter(Teacher teacher, List<ScoreAnalysis> scores) {
        this.teacher = teacher;
        this.scores = scores;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        this.container = container;
        // A cached view is returned without being added again; it stays attached until destroyItem
        // removes it from both the container and the cache.
        View item = this.viewCache.get(Integer.valueOf(position));
        if (item == null) {
            item = createItemView(position);
            container.addView(item);
            this.viewCache.put(Integer.valueOf(position), item);
        }
        return item;
    }

    private View createItemView(int position) {
        // Inflated without a parent; instantiateItem attaches it afterwards.
        View view = LayoutInflater.from(this.container.getContext()).inflate(R.layout.essay_view_score_analysis_item, (ViewGroup) null);
        ScoreAnalysis score = this.scores.get(position);
        // Without a teacher the avatar keeps its layout default.
        if (this.teacher != null) {
            SelectableRoundedImageView teacherAvatar = (SelectableRoundedImageView) view.findViewById(R.id.teacher_avatar);
            ImageLoader.with(teacherAvatar).load(ImageUrlHelper.getImageUrl(this.teacher.getAvatar())).apply(((ImageOptions) new ImageOptions().centerCrop().placeholder(R.drawable.user_avatar_default)).error(R.drawable.user_avatar_default)).into(teacherAvatar);
        }
        TextView scoreLabel = (TextView) view.findViewById(R.id.score_label);
        TextView scoreText = (TextView) view.findViewById(R.id.score);
        TextView fullScore = (TextView) view.findViewById(R.id.full_score);
        // A positive score shows value and full mark, e.g. 4.5 of 10 gives "4.5" and "/10"; zero
        // or below shows only the fixed label and hides both numbers.
        if (score.getScore() > 0.0d) {
            scoreLabel.setText("得分：");
            scoreText.setText(formatScore(score.getScore()));
            scoreText.setVisibility(View.VISIBLE);
            fullScore.setText(String.format("/%s", formatScore(score.getFullMark())));
            fullScore.setVisibility(View.VISIBLE);
        } else {
            scoreLabel.setText("批注");
            scoreText.setVisibility(View.GONE);
            fullScore.setVisibility(View.GONE);
        }
        TextView comment = (TextView) view.findViewById(R.id.comment);
        comment.setText(score.getComment());
        return view;
    }

    private String formatScore(double score) {
        DecimalFormat df = new DecimalFormat("#.#");
        return df.format(score);
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        return !CollectionUtils.isEmpty(this.scores) ? this.scores.size() : 0;
    }

    public View getCachedView(int position) {
        // Before the first instantiateItem the container is null, so an uncached position returns
        // null.
        if (!this.viewCache.containsKey(Integer.valueOf(position)) && this.container != null) {
            instantiateItem(this.container, position);
        }
        return this.viewCache.get(Integer.valueOf(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        this.viewCache.remove(Integer.valueOf(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
