/*
 * Shows rich text under a description label and lets the user highlight character ranges in it,
 * turning the highlights into a fill-in-the-blank answer. bind reads existing marks from the plain
 * answer's blanks. When there is no saved answer and a callback is given, bind installs
 * MarkSelectionDelegate, which edits the mark list on taps and selections and reports each change
 * as a fresh answer. MarkDrawer paints each mark as skewed rounded rectangles over the rendered
 * text. The mark list is handed to the view before the content is parsed and rendered.
 */
package com.vallenix.android.question.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.business.question.data.accessory.PluginAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.PopupMenu;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.ColorResolver;
import unnamed.ContextUtils2;
import unnamed.DimenUtils;
import unnamed.ElementViewFactory;
import unnamed.MarkInfoUtils;
import unnamed.QuestionViewFactory;
import unnamed.RenderedDocument;
import unnamed.RenderedDocumentBuilder;
import unnamed.SelectInfo;
import unnamed.SelectionRenderer;
import unnamed.UbbParser;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class SketchQuestionView extends FbFrameLayout {

    public SketchQuestionView(Context context) {
        super(context);
    }

    public SketchQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The inflated layout has to supply the label view and a UbbView with the content id,
        // since bind looks both up and casts the content view.
        inflater.inflate(R.layout.question_sketch_question_view, this, true);
    }

    public void bind(PluginAccessory accessory, Answer plainAnswer, Answer savedAnswer) {
        bind(accessory, plainAnswer, savedAnswer, null);
    }

    /**
     * A non-null savedAnswer makes the content read-only with its marks still shown. Otherwise
     * selection is turned on, but this method installs a delegate only when a callback is given.
     * Example: savedAnswer null and callback null leaves the text selectable with no delegate set
     * here.
     */
    public void bind(PluginAccessory accessory, Answer plainAnswer, Answer savedAnswer, ValueConsumer<Answer> callback) {
        ViewBinder binder = new ViewBinder(this);
        binder.setText(R.id.label, accessory.getDesc());
        UbbView ubbView = (UbbView) binder.findView(R.id.content);
        // Marks come from the blanks only when the plain answer is a BlankFillingAnswer; any other
        // type passes null to the parser.
        List<MarkInfo> marks = MarkInfoUtils.parseMarks(plainAnswer instanceof BlankFillingAnswer
                ? ((BlankFillingAnswer) plainAnswer).getBlanks() : null);
        if (savedAnswer != null) {
            ubbView.setSelectable(false);
        } else {
            ubbView.setSelectable(true);
            if (callback != null) {
                // The delegate receives the same list object that is passed to setMarkList below,
                // and it keeps editing that list.
                ubbView.setDelegate(new MarkSelectionDelegate(ContextUtils2.getActivity(this), callback, marks));
            }
        }
        ubbView.setMarkList(marks);
        // The builder pairs the view with a default element factory and MarkDrawer, so marks are
        // painted by MarkDrawer.
        RenderedDocumentBuilder builder = new RenderedDocumentBuilder(
                ubbView,
                new ElementViewFactory() {},
                new MarkDrawer(ubbView));
        ubbView.setUbb(new UbbParser().parse(accessory.getContent()), builder);
        // Hands the view the scroll parent that QuestionViewFactory.findScrollParent returns for
        // this view.
        ubbView.setScrollView(QuestionViewFactory.findScrollParent(this));
    }

    /**
     * Turns taps and selections into mark edits through a single popup action button. popup holds
     * the one menu on screen. marks is the working list; each edit mutates or replaces it, then
     * pushes it back to the view and to the callback.
     */
    static class MarkSelectionDelegate implements UbbView.SelectionDelegate {

        private PopupMenu popup;
        private final Activity activity;
        private final ValueConsumer<Answer> callback;
        private List<MarkInfo> marks;

        private MarkSelectionDelegate(Activity activity, ValueConsumer<Answer> callback, List<MarkInfo> marks) {
            this.activity = activity;
            this.callback = callback;
            this.marks = marks;
        }


        @Override
        public void onMarkClick(UbbView ubbView, MarkInfo info, List<Rect> rects) {
            // Tapping a mark offers to delete it whole; the mark's rects are passed so the popup
            // is placed at them.
            showPopup("取消勾画", () -> {
                removeMark(info, ubbView);
            }, rects);
        }

        private void removeMark(MarkInfo info, UbbView ubbView) {
            // List.remove finds the mark by equals; after that the view is refreshed, the popup
            // closed, and the new answer reported.
            marks.remove(info);
            ubbView.setMarkList(marks);
            dismissPopup();
            if (callback != null) {
                callback.accept(toAnswer(marks));
            }
        }

        @Override
        public void onMarkLongPress(UbbView ubbView, MarkInfo info, List<Rect> rects) {
        }

        @Override
        public void onSelectionChanged(UbbView ubbView, SelectInfo selectInfo, List<Rect> rects) {
            // Null or empty selections show nothing and leave any open popup as it is.
            if (selectInfo == null || selectInfo.isEmpty()) {
                return;
            }

            // A selection lying wholly inside an existing mark offers to cut that span out; the
            // first containing mark wins and the scan stops. Example: mark [2,10) with selection
            // [4,6) qualifies, while selection [8,12) does not.
            for (MarkInfo mark : marks) {
                if (selectInfo.start >= mark.start && selectInfo.end <= mark.end) {
                    showPopup("取消勾画", () -> {
                        splitMark(mark, selectInfo, ubbView);
                    }, rects);
                    return;
                }
            }

            // Otherwise the selection becomes a candidate mark, which is added only if the popup
            // button is tapped.
            MarkInfo info = new MarkInfo(selectInfo.start, selectInfo.end);
            showPopup("勾画", () -> {
                addMark(info, ubbView);
            }, rects);
        }

        /**
         * Keeps the parts of the mark before and after the selection. Example: mark [2,10) with
         * selection [4,6) leaves [2,4) and [6,10). A selection equal to the mark leaves neither
         * piece, so the mark is simply removed.
         */
        private void splitMark(MarkInfo mark, SelectInfo selectInfo, UbbView ubbView) {
            marks.remove(mark);
            if (selectInfo.start > mark.start) {
                marks.add(new MarkInfo(mark.start, selectInfo.start));
            }
            if (selectInfo.end < mark.end) {
                marks.add(new MarkInfo(selectInfo.end, mark.end));
            }
            ubbView.setMarkList(marks);
            dismissPopup();
            if (callback != null) {
                callback.accept(toAnswer(marks));
            }
            ubbView.clearSelection();
        }

        private void addMark(MarkInfo info, UbbView ubbView) {
            // The new mark may overlap others, so the list is replaced by the result of
            // MarkInfoUtils.mergeMarks. The field is reassigned so later edits work on that list.
            marks.add(info);
            marks = MarkInfoUtils.mergeMarks(marks);
            ubbView.setMarkList(marks);
            dismissPopup();
            ubbView.clearSelection();
            if (callback != null) {
                callback.accept(toAnswer(marks));
            }
        }

        @Override
        public void onSelectionStart(UbbView ubbView) {
            // Starting a new selection closes any popup left over from the previous one, so its
            // action can no longer be tapped.
            dismissPopup();
        }

        // Every marked character index becomes one blank of the answer
        private Answer toAnswer(List<MarkInfo> marks) {
            // Ends are exclusive and blanks follow list order. Example: marks [2,5) and [7,8) give
            // count 3 + 1 = 4 and blanks "2","3","4","7". An empty list gives an empty array.
            BlankFillingAnswer answer = new BlankFillingAnswer();
            int count = 0;
            for (MarkInfo mark : marks) {
                count += mark.end - mark.start;
            }
            String[] blanks = new String[count];
            int i = 0;
            for (MarkInfo mark : marks) {
                for (int j = mark.start; j < mark.end; j++) {
                    blanks[i++] = String.valueOf(j);
                }
            }
            answer.setBlanks(blanks);
            return answer;
        }

        private void dismissPopup() {
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
        }

        private void showPopup(String text, Runnable runnable, List<Rect> rects) {
            // Only one popup exists at a time; the previous one is closed before the new button is
            // built.
            dismissPopup();
            TextView tv = new TextView(activity);
            tv.setText(text);
            tv.setPadding(DimenUtils.dp(24), DimenUtils.dp(8), DimenUtils.dp(24), DimenUtils.dp(8));
            tv.setTextColor(ColorResolver.getColor(R.color.fb_white));
            tv.setTextSize(14);
            // A click runs the action first, which itself closes the popup in each of the three
            // actions, then records the click for analytics.
            tv.setOnClickListener(v -> {
                runAndTrack(runnable, v);
            });

            popup = new PopupMenu(activity);
            popup.setContent(tv);
            popup.showAtRects(rects);
        }

        private static void runAndTrack(Runnable runnable, View view) {
            runnable.run();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Paints each mark over its text rects. The rect and matrix fields are reused across draws
     * instead of being allocated for each rectangle.
     */
    static class MarkDrawer implements SelectionRenderer {

        private final UbbView view;
        private RectF rect = new RectF();
        private Matrix matrix = new Matrix();

        private MarkDrawer(UbbView view) {
            this.view = view;
        }

        @Override
        public void drawMarks(RenderedDocument doc, Canvas c, Paint p, List<MarkInfo> marks) {
            for (MarkInfo info : marks) {
                drawMark2(doc, c, p, info);
            }
        }

        void drawMark2(RenderedDocument doc, Canvas c, Paint p, MarkInfo info) {
            // Empty ranges, and ranges with no laid-out rects, draw nothing.
            if (info.start == info.end) {
                return;
            }
            List<Rect> rects = doc.getRectsBetween(info.start, info.end);
            if (rects.size() == 0) {
                return;
            }
            // The caller's paint color is saved and restored after the loop, so the shared Paint
            // is left as it came.
            int color = p.getColor();
            p.setColor(0x4DFF9600);
            for (Rect rect : rects) {
                // Each rect gets its own save and restore, so the skew applied around that rect's
                // center does not build up across rects.
                c.save();
                matrix.reset();
                matrix.postSkew(0.2f, 0, rect.centerX(), rect.centerY());
                c.concat(matrix);
                this.rect.set(rect.left, rect.top, rect.right, rect.bottom);
                // The corner radius is a sixth of the rect height in integer math: a 40-pixel line
                // gives 6.
                c.drawRoundRect(this.rect, rect.height() / 6, rect.height() / 6, p);
                c.restore();
            }
            p.setColor(color);
        }

        @Override
        public void drawMarkBackgrounds(RenderedDocument doc, Canvas c, Paint p, List<MarkInfo> marks) {
        }
    }
}
