/*
 * Colors a seven-column grid of plan tasks by chapter. buildChapterColors assigns each chapter a
 * palette color in list order, and fillChapterTable builds a two-column legend from that map.
 * createDecoration returns an item decoration that rebuilds everything on each draw. It splits the
 * tasks into runs of consecutive tasks from the same chapter, turns each run into one rectangle
 * per grid row around the order views, and paints each rectangle as a rounded bar behind the
 * items. The decoration also adds left offsets per column.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;

import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.lecture.planintro.PlanTask;
import com.vallenix.android.one_to_one.lecture.planintro.TaskChapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PlanChapterHelper {

    /**
     * Six colors, cycled by chapter position; the seventh chapter reuses the first color.
     */
    private static int[] chapterColors = {
            0xFFFFE8E6, 0xFFEBECFF, 0xFFE6FFF4, 0xFFFFF4E6, 0xFFE6FAFF, 0xFFFDFFE6,
    };

    /**
     * 返回绘制章节背景的 RecyclerView.ItemDecoration
     * @param planTaskView 课表 RecyclerView
     * @param planTasks 课表，包含章节信息
     * @param chapterColorMap 章节颜色 map
     * @return 背景 RecyclerView.ItemDecoration
     */
    public static RecyclerView.ItemDecoration createDecoration(RecyclerView planTaskView,
                                                  List<PlanTask> planTasks,
                                                  SparseIntArray chapterColorMap) {
        // Only the view, tasks and color map are captured. Segments are recomputed from the
        // current child positions every time the decoration draws.
        return new CallbackItemDecoration(canvas ->
                drawDecoration(planTaskView, planTasks, chapterColorMap, canvas));
    }

    private static void drawDecoration(RecyclerView planTaskView,
                                       List<PlanTask> planTasks,
                                       SparseIntArray chapterColorMap,
                                       Canvas canvas) {
        // 0. 基础数据确定
        List<ChapterSegment> segments = buildSegments(planTaskView, planTasks, chapterColorMap);

        // 1. 绘制子项目背景
        for (ChapterSegment segment : segments) {
            segment.drawSegment(canvas);
        }
    }

    public static void fillChapterTable(TableLayout chapterTable, List<TaskChapter> chapters, SparseIntArray colorMap) {
        // 每行放两个 chapter
        chapterTable.removeAllViews();
        // Puts two chapters in each row. With an odd count, the last cell is a blank label with a
        // transparent dot so both cells keep equal weight. For example, three chapters give rows
        // [c0, c1] and [c2, blank].
        for (int i = 0; i < chapters.size(); i += 2) {
            TableRow row = new TableRow(chapterTable.getContext());
            row.addView(createChapterLabel(chapterTable, colorMap, chapters.get(i)));
            if (i + 1 < chapters.size()) {
                row.addView(createChapterLabel(chapterTable, colorMap, chapters.get(i + 1)));
            } else {
                row.addView(createChapterLabel(chapterTable, colorMap, null));
            }
            chapterTable.addView(row);
        }
    }

    /**
     * 创建 chapter 对应的 TextView
     * @param parent 父控件
     * @param map 章节颜色
     * @param chapter chapter
     * @return textview
     */
    private static TextView createChapterLabel(ViewGroup parent, SparseIntArray map, TaskChapter chapter) {
        TextView chapterLabel = new TextView(parent.getContext());
        int fifthPadding = DensityUtils2.dpToPx(5);
        // A width of 0 with weight 1 splits the row evenly between its two labels.
        TableRow.LayoutParams p = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.weight = 1;
        chapterLabel.setLayoutParams(p);
        // 一点空隙
        chapterLabel.setPadding(fifthPadding, fifthPadding, fifthPadding, fifthPadding);
        chapterLabel.setText(chapter == null ? "" : chapter.getTitle());
        chapterLabel.setTextColor(parent.getResources().getColor(R.color.fb_black));
        chapterLabel.setTextSize(13);
        chapterLabel.setMaxLines(1);
        chapterLabel.setEllipsize(TextUtils.TruncateAt.END);
        chapterLabel.setCompoundDrawablePadding(DensityUtils2.dpToPx(10));
        GradientDrawable d = new GradientDrawable();
        d.setSize(DensityUtils2.dpToPx(7), DensityUtils2.dpToPx(7));
        // The dot color is looked up by chapter id. An id missing from the map yields
        // SparseIntArray's default of 0, which is transparent.
        d.setColor(chapter == null ? Color.TRANSPARENT : map.get(chapter.getId()));
        d.setCornerRadius(DensityUtils2.dpToPx(7));
        chapterLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
        return chapterLabel;
    }

    /**
     * 确定章节颜色
     * @param chapters 章节
     * @return map
     */
    public static SparseIntArray buildChapterColors(List<TaskChapter> chapters) {
        SparseIntArray map = new SparseIntArray();
        for (int i = 0; i < chapters.size(); i++) {
            int chapterId = chapters.get(i).getId();
            // Color index is the chapter's position mod 6, so the chapter at index 7 gets color 1.
            // If an id appears twice, the later position's color replaces the earlier one.
            int color = chapterColors[i % chapterColors.length];
            map.put(chapterId, color);
        }
        return map;
    }

    /**
     * 构建子项目 segment
     * @param planTaskView 课表
     * @param tasks 数据
     * @param chapterColors 章节颜色
     * @return 背景项目
     */
    private static List<ChapterSegment> buildSegments(RecyclerView planTaskView, List<PlanTask> tasks,
                                                      SparseIntArray chapterColors) {
        final ViewGroup parent = (ViewGroup) planTaskView;
        List<ChapterSegment> segments = new LinkedList<>();
        ChapterSegment segment = new ChapterSegment();
        segment.startIndex = 0;
        // Requires a non-empty task list, since get(0) fails on an empty one. bindPlanSection only
        // adds the decoration after checking that learning tasks exist.
        PlanTask startTask = tasks.get(0);
        for (int i = 1; i < tasks.size(); i++) {
            PlanTask task = tasks.get(i);
            // 找到相邻章节不同的
            if (task.getTaskChapterId() != startTask.getTaskChapterId()) {
                segment.endIndex = i;
                segments.add(segment);
                // 结束开启新的
                segment.layoutSegment(parent,
                        chapterColors.get(startTask.getTaskChapterId(),
                                PlanChapterHelper.chapterColors[new Random().nextInt(PlanChapterHelper.chapterColors.length)]));
                segment = new ChapterSegment();
                segment.startIndex = i;
                startTask = task;
            }
        }
        // The final run always ends at tasks.size(), so every task belongs to exactly one segment.
        segment.endIndex = tasks.size();
        segment.layoutSegment(parent,
                chapterColors.get(startTask.getTaskChapterId(),
                        PlanChapterHelper.chapterColors[new Random().nextInt(PlanChapterHelper.chapterColors.length)]));
        segments.add(segment);
        return segments;
    }

    private static List<Rect> computeRects(ViewGroup parent, int start, int end, int spanCount) {

        // 按行拆分 item 区间
        List<Pair<Integer, Integer>> itemSpans = new LinkedList<>();
        for (int i = start; i < end; ) {
            // Each row span ends at the next multiple of spanCount, or at end if that comes first.
            // For example, start 5, end 17 and span 7 give [5,7), [7,14) and [14,17).
            int endItem = Math.min(end, i - i % spanCount + spanCount);
            Pair<Integer, Integer> itemSpan = new Pair<>(i, endItem);
            itemSpans.add(itemSpan);
            i = endItem;
        }

        // 当前子 view 数量
        int totalItemCount = parent.getChildCount();

        List<Rect> rectList = new LinkedList<>();
        // 计算区域大小
        for (Pair<Integer, Integer> itemSpan : itemSpans) {
            // Item indexes are used directly as child indexes. A span starting past the current
            // child count is dropped, and its last index is clamped to the last child.
            if (itemSpan.first >= totalItemCount) {
                continue;
            }
            Rect topLeft = getChildBounds(parent, itemSpan.first);
            int lastChildIndex = Math.min(parent.getChildCount() - 1, itemSpan.second - 1);
            Rect bottomRight = getChildBounds(parent, lastChildIndex);
            if (topLeft == null || bottomRight == null) {
                continue;
            }
            // Each row's rectangle runs from the first item's order view at top-left to the last
            // item's order view at bottom-right.
            rectList.add(new Rect(topLeft.left, topLeft.top, bottomRight.right, bottomRight.bottom));
        }
        return rectList;
    }

    private static Rect getChildBounds(ViewGroup parent, int index) {
        View firstChild = parent.getChildAt(index);
        if (firstChild == null) {
            return null;
        }
        // Requires every child to contain R.id.order. The order view's bounds are shifted by the
        // child's offsets so they are in the parent's coordinates.
        View ordor = firstChild.findViewById(R.id.order);
        int top = firstChild.getTop() + ordor.getTop();
        int bottom = firstChild.getTop() + ordor.getBottom();
        int left = firstChild.getLeft() + ordor.getLeft();
        int right = firstChild.getLeft() + ordor.getRight();

        return new Rect(left, top, right, bottom);
    }

    static class CallbackItemDecoration extends RecyclerView.ItemDecoration {
        private int columnOffset = -1;
        private final ValueConsumer<Canvas> drawCallback;

        private CallbackItemDecoration(ValueConsumer<Canvas> callback) {
            this.drawCallback = callback;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The offset is measured once, on the first view, and then reused for the life of this
            // decoration.
            if (columnOffset < 0) {
                view.measure(0, 0);
                // 一共有 7 个列表，6 个分割线，计算分割线的 offset 即可
                columnOffset = (ScreenUtils.getScreenWidth() - DimenUtils.dpToPx(60) - view.getMeasuredWidth() * 7) / 42;
            }

            // The column is the item's layout position mod 7. Column c is shifted right by c ×
            // columnOffset, so column 0 gets no offset.
            int column = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() % 7;
            outRect.left = columnOffset * column;
        }

        /**
         * 绘制前回调，否则其他 view 压不住绘制的 view
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Draws nothing while the state reports a pre-layout pass.
            if (state.isPreLayout()) {
                return;
            }

            if (drawCallback != null) {
                drawCallback.accept(c);
            }
        }
    }

    static class ChapterSegment {
        private int startIndex;
        private int endIndex;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private List<Rect> rects;

        private ChapterSegment() {
        }

        public void layoutSegment(ViewGroup parent, int color) {
            // 1. 获取 rect 列表
            this.paint.setColor(color);
            // Uses a span count of 7 to match the seven-column GridLayoutManager, so each row
            // yields one rectangle.
            this.rects = computeRects(parent, this.startIndex, this.endIndex, 7);

        }

        public void drawSegment(Canvas canvas) {
            for (Rect rect : rects) {
                // Turns each rectangle into a pill shape. Two circles with radius equal to half
                // the shorter side sit at the top-left and bottom-right, joined by a rectangle.
                // For example, a 300×60 rectangle gives r = 30, and the rectangle is drawn from
                // left+30 to right-30.
                int d = Math.min(rect.height(), rect.width());
                int r = d / 2;
                int padding = 0;
                canvas.drawCircle(rect.left + padding + r, rect.top + padding + r, r, paint);
                canvas.drawCircle(rect.right - padding - r, rect.bottom - padding - r, r, paint);
                canvas.drawRect(rect.left + padding + r, rect.top + padding,
                        rect.right - padding - r, rect.bottom - padding, paint);
            }
        }
    }
}
