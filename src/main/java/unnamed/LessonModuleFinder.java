package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.one_to_one.detail.reservation.ModuleModel;
import com.vallenix.android.one_to_one.lecture.detail.PlanItem;
import com.vallenix.android.one_to_one.lecture.detail.PlanItemDetail;
import com.vallenix.android.one_to_one.lecture.detail.SystemLecture;

import java.util.List;

/**
 * The one-to-one lecture detail list: the lecture's head, its plan, then the steps (modules) of the chosen plan
 * item. Choosing a plan item hands its id to the listener, which loads its detail and gives it back through
 * {@link #setDetail}; until then a spinner stands where the steps go.
 */
public class LessonModuleFinder extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_PLAN = 1;
    private static final int TYPE_LOADING = 2;
    private static final int TYPE_FIRST_MODULE = 3;
    /** Adapter position of the first step: after the head and the plan. */
    private static final int FIRST_MODULE_POSITION = 2;

    private final SystemLecture lecture;
    private final ValueConsumer<Integer> planItemListener;
    private PlanItem selectedItem;
    private PlanItemDetail detail;
    private RecyclerView recyclerView;
    /** Each detail's step views get view types of their own, so a new detail never reuses an old step's view. */
    private final SparseArray<View> stepViews = new SparseArray<>();
    private int firstStepType = TYPE_FIRST_MODULE;

    public LessonModuleFinder(SystemLecture lecture, ValueConsumer<Integer> planItemListener) {
        this.lecture = lecture;
        this.planItemListener = planItemListener;
        this.selectedItem = findFirstSelected(lecture);
    }

    /** The step shown at an adapter position, or null where no step is. */
    static ModuleModel findModule(PlanItemDetail detail, int position) {
        int index = position - FIRST_MODULE_POSITION;
        if (detail == null || detail.getModules() == null || index < 0 || index >= detail.getModules().size()) {
            return null;
        }
        return detail.getModules().get(index);
    }

    /** The chosen plan item of the first group: the one marked selected, else its first. */
    private static PlanItem findFirstSelected(SystemLecture lecture) {
        if (lecture.getProgressStatus() <= SystemLecture.PROGRESS_PLANNING
                || CollectionUtils2.isEmpty(lecture.getPlanGroups())) {
            return null;
        }
        List<PlanItem> items = lecture.getPlanGroups().get(0).getPlanItems();
        if (CollectionUtils2.isEmpty(items)) {
            return null;
        }
        for (PlanItem item : items) {
            if (item.isSelected()) {
                return item;
            }
        }
        return items.get(0);
    }

    public void setDetail(PlanItemDetail detail) {
        this.detail = detail;
        firstStepType += stepViews.size();
        stepViews.clear();
        if (detail != null && detail.getModules() != null && recyclerView != null) {
            for (int i = 0; i < detail.getModules().size(); i++) {
                stepViews.put(firstStepType + i, createStepView(recyclerView, detail.getModules().get(i)));
            }
        }
        notifyDataSetChanged();
    }

    /** Loads the chosen plan item's detail again (its steps' progress may have changed). */
    public void refresh() {
        if (selectedItem != null) {
            planItemListener.accept(selectedItem.getId());
        }
    }

    private Boolean onPlanItemSelected(PlanItem item) {
        selectedItem = item;
        planItemListener.accept(item.getId());
        return true;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        refresh();
    }

    @Override
    public int getItemCount() {
        if (detail == null) {
            return FIRST_MODULE_POSITION + (selectedItem != null ? 1 : 0);
        }
        return FIRST_MODULE_POSITION + stepViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        }
        if (position == 1) {
            return TYPE_PLAN;
        }
        return detail == null ? TYPE_LOADING : firstStepType + position - FIRST_MODULE_POSITION;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD:
                return new BaseViewHolder(LectureViews.createLectureHead(parent, lecture));
            case TYPE_PLAN:
                return new LecturePlanHolder(parent, lecture, this::onPlanItemSelected);
            case TYPE_LOADING:
                return new BaseViewHolder(LectureViews.createLoadingView(parent));
            default:
                return new PlanItemViewHolder(stepViews.get(viewType));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(detail, position);
    }

    private static View createStepView(ViewGroup parent, ModuleModel module) {
        if (module.getStatus() == ModuleModel.STATUS_LOCKED) {
            return LectureViews.createLockedModuleStep(parent, module);
        }
        switch (module.getModuleType()) {
            case ModuleModel.TYPE_LESSON_EPISODE:
                return LectureViews.createLessonStep(parent, module);
            case ModuleModel.TYPE_EXCLUSIVE_MATERIALS:
                return LectureViews.createMaterialStep(parent, module);
            case ModuleModel.TYPE_BASE_THEORY:
                return LectureViews.createBasicStep(parent, module);
            case ModuleModel.TYPE_PRE_EXERCISE:
            case ModuleModel.TYPE_POST_EXERCISE:
            case ModuleModel.TYPE_AIMED_EXERCISE:
                return createExerciseStep(parent, module);
            default:
                return LectureViews.createSimpleStep(parent, module.getIndex(), module.getName(), module.getBrief());
        }
    }

    /** A finished exercise shows its result; another one the entry that starts it. */
    private static View createExerciseStep(ViewGroup parent, ModuleModel module) {
        ModuleModel.Exercise exercise = module.getData(ModuleModel.Exercise.class);
        ModuleModel.TikuExercise tikuExercise = exercise == null ? null : exercise.getTikuExercise();
        if (tikuExercise == null) {
            return LectureViews.createSimpleStep(parent, module.getIndex(), module.getName(), module.getBrief());
        }
        if (module.getStatus() == ModuleModel.STATUS_FINISHED) {
            return LectureViews.createCustomTestStep(parent, module.getName(), module.getBrief(), tikuExercise);
        }
        return LectureViews.createUnlockStep(parent, module.getIndex(), module.getName(), module.getBrief(), "去练习",
                v -> ExerciseNavigator.openExercise(v.getContext(), tikuExercise));
    }
}
