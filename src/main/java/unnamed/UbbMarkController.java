/*
 * Handles highlight marks on a UbbView. As the view's selection delegate, it reacts to selections
 * and mark taps by showing a popup with copy, highlight, colour and delete actions, and stores
 * marks through a MarkSource. StoredMarkSource saves the mark list in a key-value store under a
 * key built from the current user id and a caller key. NightModeMarkSource wraps it to switch each
 * mark colour between its day and night value when marks are read. MarkMenuPresenter owns the
 * popup and writes through an inner source that also refreshes the view's marks and clears any
 * selection. Each delegate callback binds the view before the menu uses it.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.PopupMenu;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UbbMarkController implements UbbView.SelectionDelegate {

    /**
     * Night-mode wrapper around the supplied source, or null when none was given. When null, marks
     * are never stored and the menu sees an empty list.
     */
    private final MarkSource markSource;
    private final MarkMenuPresenter menuPresenter;
    /**
     * Set by the delegate callbacks. Menu actions rely on a callback having run first.
     */
    protected UbbView ubbView;

    /**
     * Maps each colour button id to its pair of day and night colours. The pair decides which
     * button appears selected and what colour a click stores.
     */
    private static final Map<Integer, Pair<Integer, Integer>> COLOR_PAIRS = new HashMap<Integer, Pair<Integer, Integer>>() {{
        put(R.id.ubb_menu_color_orchid, new Pair<>(0xffbdceff, 0xff223362));
        put(R.id.ubb_menu_color_honeydew, new Pair<>(0xfffcc3ba, 0xff592922));
        put(R.id.ubb_menu_color_aqua, new Pair<>(0xffc0eacd, 0xff1e5530));
    }};

    public interface MarkSource {

        void addMark(MarkInfo mark);

        void removeMark(MarkInfo mark);

        List<MarkInfo> getMarks();
    }

    public static class StoredMarkSource implements MarkSource {

        private final String storageKey;

        public StoredMarkSource(String storageKey) {
            this.storageKey = storageKey;
        }

        @Override
        public void addMark(MarkInfo mark) {
            // Reads the whole list, changes it and writes it back under the same key, so every
            // change is a full read and write.
            List<MarkInfo> list = MarkInfoUtils.addMark(getMarks(), mark);
            getStore().putObject(formatKey(storageKey), list);
        }

        @Override
        public void removeMark(MarkInfo mark) {
            List<MarkInfo> list = MarkInfoUtils.removeMark(getMarks(), mark);
            getStore().putObject(formatKey(storageKey), list);
        }

        @Override
        public List<MarkInfo> getMarks() {
            return getStore().getList(formatKey(storageKey), MarkInfo.class);
        }

        /**
         * Prefixes the user id so different accounts keep separate marks. For example, user 9 with
         * key exercise_42_material becomes ubb_mark_9_exercise_42_material.
         */
        private static String formatKey(String key) {
            return String.format("ubb_mark_%s_%s",
                    UserSession.getInstance().getUserId(),
                    key
            );
        }

        private KvStore2 getStore() {
            return LoginGuideManager.getInstance().getStrategy();
        }
    }

    public UbbMarkController(Activity activity, MarkSource delegate) {
        markSource = delegate != null
                ? new NightModeMarkSource(activity.getResources(), delegate)
                : null;
        // Every change made from the menu also pushes the fresh list to the view and ends any
        // active text selection.
        menuPresenter = new MarkMenuPresenter(activity, new MarkSource() {
            @Override
            public void removeMark(MarkInfo mark) {
                if (markSource != null) {
                    markSource.removeMark(mark);
                    ubbView.setMarkList(markSource.getMarks());
                }
                if (ubbView.isSelecting()) {
                    ubbView.clearSelection();
                }
            }

            @Override
            public void addMark(MarkInfo mark) {
                if (markSource != null) {
                    markSource.addMark(mark);
                    ubbView.setMarkList(markSource.getMarks());
                }
                if (ubbView.isSelecting()) {
                    ubbView.clearSelection();
                }
            }

            @Override
            public List<MarkInfo> getMarks() {
                if (markSource == null) {
                    return new ArrayList<>();
                }
                return markSource.getMarks();
            }
        });
    }

    /**
     * Also unbinds the view from the presenter, so a later menu needs another callback to bind it
     * again.
     */
    public void dismissMenu() {
        menuPresenter.dismiss();
        if(ubbView != null && ubbView.isSelecting()){
            ubbView.clearSelection();
        }
        menuPresenter.setUbbView(null);
    }

    public MarkSource getMarkSource() {
        return markSource;
    }

    @Override
    public void onMarkClick(UbbView ubbView, MarkInfo info, List<Rect> anchorList) {
        bindView(ubbView);
        menuPresenter.buildColorMenu(anchorList, info);
    }

    @Override
    public void onMarkLongPress(UbbView ubbView, MarkInfo info, List<Rect> anchorList) {
        bindView(ubbView);
        menuPresenter.buildSelectMenu(info, anchorList);
    }

    @Override
    public void onSelectionChanged(UbbView ubbView, SelectInfo info, List<Rect> anchorList) {
        bindView(ubbView);
        // An empty selection still binds the view but shows no menu.
        if (info == null || info.isEmpty()) {
            return;
        }
        // The new mark covers the selected range. Its colour is set only when the user picks
        // highlight.
        menuPresenter.buildSelectMenu(new MarkInfo(info.start, info.end), anchorList);
    }

    @Override
    public void onSelectionStart(UbbView ubbView) {
        // Closing the menu when a new selection starts keeps an old menu from acting on the
        // previous range.
        if (menuPresenter != null) {
            menuPresenter.dismiss();
        }
    }

    private void bindView(UbbView view) {
        this.ubbView = view;
        menuPresenter.setUbbView(view);
    }

    static class NightModeMarkSource implements MarkSource {

        private final MarkSource delegate;
        private final Resources resources;

        private NightModeMarkSource(Resources resources, MarkSource delegate) {
            this.resources = resources;
            this.delegate = delegate;
        }

        @Override
        public void addMark(MarkInfo mark) {
            delegate.addMark(mark);
        }

        @Override
        public void removeMark(MarkInfo mark) {
            delegate.removeMark(mark);
        }

        @Override
        public List<MarkInfo> getMarks() {
            List<MarkInfo> marks = delegate.getMarks();
            // Night mode is read from the current configuration on every read, so a theme change
            // applies on the next getMarks.
            boolean isNightMode = resources != null && (resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            applyNightColors(marks, COLOR_PAIRS, isNightMode);
            return marks;
        }

        private static void applyNightColors(
                @Nullable List<MarkInfo> marks,
                @NonNull Map<Integer, Pair<Integer, Integer>> pairMap, boolean isNightMode
        ) {
            if (CollectionUtils2.isEmpty(marks) || CollectionUtils2.isEmpty(pairMap)) {
                return;
            }
            // A mark whose colour is the wrong half of a pair for the mode is switched to the
            // other half. For example, at night a mark with a pair's first colour gets that pair's
            // second colour. Colours in no pair stay as they are, and list entries are changed in
            // place.
            for (MarkInfo info : marks) {
                for (Pair<Integer, Integer> pair : pairMap.values()) {
                    if (isNightMode) {
                        if (info.index == pair.first) {
                            info.index = pair.second;
                        }
                    } else {
                        if (info.index == pair.second) {
                            info.index = pair.first;
                        }
                    }
                }
            }
        }
    }

    static class MarkMenuPresenter {
        private Activity activity;
        private MarkSource listener;
        private PopupMenu popupMenu;
        private UbbView ubbView;

        public MarkMenuPresenter(Activity activity, MarkSource delegate) {
            this.activity = activity;
            this.listener = delegate;
        }

        public void dismiss() {
            if (popupMenu != null) {
                popupMenu.dismiss();
                popupMenu = null;
            }
        }

        public void setUbbView(UbbView ubbView) {
            this.ubbView = ubbView;
        }

        /**
         * Gives a 2dp white border to the button whose pair contains the mark's colour, so the day
         * form and the night form both match.
         */
        private ViewBinder buildColorMenu(List<Rect> targets, MarkInfo info) {
            View content = LayoutInflater
                    .from(activity).inflate(R.layout.question_ubb_change_color_menu, null);
            ViewBinder viewBinder = new ViewBinder(content);
            View.OnClickListener onClickListener = v -> onColorClicked(info, v);
            viewBinder
                    .bindClick(R.id.ubb_menu_color_orchid, onClickListener)
                    .bindClick(R.id.ubb_menu_color_aqua, onClickListener)
                    .bindClick(R.id.ubb_menu_color_honeydew, onClickListener)
                    .bindClick(R.id.ubb_menu_delete, v -> onDeleteClicked(info, v));
            RoundCornerButton selectedView = null;
            for (Integer id : COLOR_PAIRS.keySet()) {
                Pair<Integer, Integer> pair = COLOR_PAIRS.get(id);
                if (pair.first == info.index || pair.second == info.index) {
                    selectedView = (RoundCornerButton) viewBinder.findView(id);
                }
            }
            if (selectedView != null) {
                selectedView.withBorderWidth(DensityUtils2.dp(2))
                        .withBorderColor(ubbView.getResources().getColor(R.color.fb_white));
            }
            // The popup is shown only for a non-null mark, but the binder is returned either way.
            if (info != null) {
                showPopup(content, targets);
            }
            return viewBinder;
        }

        private void onColorClicked(MarkInfo info, View view) {
            // Always stores the pair's day colour. NightModeMarkSource turns it into the night
            // colour when marks are read back.
            applyColor(info, COLOR_PAIRS.get(view.getId()).first);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void onDeleteClicked(MarkInfo info, View view) {
            removeMarkAndDismiss(info);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private ViewBinder buildSelectMenu(MarkInfo info, List<Rect> targetList) {
            View content = LayoutInflater
                    .from(activity).inflate(R.layout.question_ubb_select_menu, null);
            ViewBinder viewBinder = new ViewBinder(content);
            // The highlight button toggles. If an equal mark is already stored it removes that
            // mark; otherwise it adds the mark in the default orchid colour.
            boolean selected = listener != null && MarkInfoUtils.containsMark(listener.getMarks(), info);
            viewBinder
                    .setText(R.id.highlight, selected ? "取消高亮" : "高亮")
                    .bindClick(R.id.copy, v -> onCopyClicked(v))
                    .bindClick(R.id.highlight, v -> onHighlightClicked(selected, info, v));
            if (info != null) {
                showPopup(content, targetList);
            }
            return viewBinder;
        }

        private void onCopyClicked(View v) {
            copyText();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onHighlightClicked(boolean selected, MarkInfo info, View v) {
            if (selected) {
                removeMarkAndDismiss(info);
            } else {
                applyColor(info, activity.getResources().getColor(R.color.question_highlight_color_orchid));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Changes the given mark object in place to a masked highlight before storing it. It then
         * refreshes the view from the stored list and closes the popup.
         */
        private void applyColor(MarkInfo info, int index) {
            info.index = index;
            info.style = MarkInfo.Style.MASK;
            if (listener != null) {
                listener.addMark(info);
                ubbView.setMarkList(listener.getMarks());
            }
            dismiss();
        }

        /**
         * Closes the popup first, then copies the view's selected text, shows a toast and clears
         * the selection.
         */
        private void copyText() {
            dismiss();
            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("", ubbView.getSelectText()));
            ToastUtils.showShort("已复制");
            ubbView.clearSelection();
        }

        private void showPopup(View view, List<Rect> anchor) {
            // Nothing is shown once the activity is gone or destroyed.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            // A visible popup is reused and only its content and position change, so moving the
            // selection does not open a new window.
            if (popupMenu != null && popupMenu.isShowing()) {
                popupMenu.setContent(view);
                popupMenu.updatePosition(anchor);
            } else {
                popupMenu = new PopupMenu(activity);
                popupMenu.setBgPainter(paint -> {
                    styleMenuPaint(view, paint);
                });
                popupMenu.setContent(view);
                popupMenu.showAtRects(anchor);
            }
        }

        private static void styleMenuPaint(View view, Paint paint) {
            paint.setColor(view.getResources().getColor(R.color.question_pop_menu_color));
            // Fills the menu background with the theme colour and draws a 4dp shadow offset 1dp
            // downward.
            paint.setShadowLayer(DensityUtils2.dp(4), 0, DensityUtils2.dp(1), 0x52808080);
        }

        /**
         * The popup closes even when there is no source to remove the mark from.
         */
        private void removeMarkAndDismiss(MarkInfo info) {
            if (listener != null) {
                listener.removeMark(info);
            }
            dismiss();
        }
    }
}
