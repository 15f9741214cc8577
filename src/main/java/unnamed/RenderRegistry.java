/*
 * Process-wide holder for the exercise report renderers. registerRenders binds each report data
 * class to its render class in ReportRenderRegistry. The instance also keeps two flags that
 * callers read and write: whether registration has happened and whether animation is enabled.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.gwy.question.exercise.report.AdvertRender;
import com.vallenix.android.gwy.question.exercise.report.AnswerCardRender;
import com.vallenix.android.gwy.question.exercise.report.CapacityChangeRender;
import com.vallenix.android.gwy.question.exercise.report.DividerRender;
import com.vallenix.android.gwy.question.exercise.report.ExerciseSummaryRender;
import com.vallenix.android.gwy.question.exercise.report.PositionStatisticsRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreDistributionRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreRender;
import com.vallenix.android.gwy.question.exercise.report.ScoreStatisticsRender;
import com.vallenix.android.gwy.question.exercise.report.SpaceRender;
import com.vallenix.android.gwy.question.exercise.report.TimeAnalysisRender;

public class RenderRegistry {

    private static RenderRegistry INSTANCE;

    /**
     * registerRenders does not touch this flag, which starts false; callers set it themselves
     * after registering.
     */
    private boolean renderersRegistered = false;

    /**
     * Starts true, so animation stays on until a caller turns it off.
     */
    private boolean animationEnabled = true;

    private RenderRegistry() {
        // singleton
    }

    /**
     * Created lazily; the second null check inside the lock keeps two racing threads from each
     * creating an instance.
     */
    public static RenderRegistry getInstance() {
        if (INSTANCE == null) {
            synchronized (RenderRegistry.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RenderRegistry();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Registers the exercise report renderers for their data classes.
     */
    public void registerRenders(Context context) {
        // Eleven pairs are registered, one per imported render class; adding a render type means
        // adding a matching line here.
        ReportRenderRegistry.registerDefaultRender(AdvertRender.Data.class, AdvertRender.class);
        ReportRenderRegistry.registerDefaultRender(AnswerCardRender.Data.class, AnswerCardRender.class);
        ReportRenderRegistry.registerDefaultRender(ExerciseSummaryRender.Data.class, ExerciseSummaryRender.class);
        ReportRenderRegistry.registerDefaultRender(DividerRender.DividerData.class, DividerRender.class);
        ReportRenderRegistry.registerDefaultRender(PositionStatisticsRender.Data.class, PositionStatisticsRender.class);
        ReportRenderRegistry.registerDefaultRender(ScoreDistributionRender.Data.class, ScoreDistributionRender.class);
        ReportRenderRegistry.registerDefaultRender(ScoreRender.Data.class, ScoreRender.class);
        ReportRenderRegistry.registerDefaultRender(ScoreStatisticsRender.Data.class, ScoreStatisticsRender.class);
        ReportRenderRegistry.registerDefaultRender(SpaceRender.Data.class, SpaceRender.class);
        ReportRenderRegistry.registerDefaultRender(CapacityChangeRender.Data.class, CapacityChangeRender.class);
        ReportRenderRegistry.registerDefaultRender(TimeAnalysisRender.Data.class, TimeAnalysisRender.class);
    }

    public void setRenderersRegistered(boolean registered) {
        this.renderersRegistered = registered;
    }

    public boolean isRenderersRegistered() {
        return renderersRegistered;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }
}
