/*
 * Drives the popup menu over selected or marked text in a UbbView. The view reports mark long
 * presses and selection changes here; the listener binds that view into itself and its
 * SelectionMenu, remembers the pressed mark and picks a mode: 1 offers underlining, 2 offers
 * removing the current mark, 3 offers only copy and search when no mark source was given. Mark
 * changes pass through an inner MarkSource that forwards to the caller's source, reloads the
 * view's mark list from it and clears the selection. Menu actions rely on bindView having run for
 * the current view.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.vallenix.android.module.kaoyan.wordbase.searchword.WordDialogFragment;
import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.PopupMenu;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class UbbSelectionListener implements UbbView.SelectionDelegate {
    private SelectionMenu menu;
    /**
     * 当前最新的标记信息
     */
    private MarkInfo currentMark;
    /**
     * Caller's mark store; when null, menus never offer underline actions.
     */
    private UbbMarkController.MarkSource markListener;
    /**
     * The view that sent the latest event; the inner mark source uses it too.
     */
    protected UbbView ubbView;

    /**
     * searchKey is handed to the dictionary dialog opened by the search action.
     */
    public UbbSelectionListener(Activity activity, String searchKey, UbbMarkController.MarkSource markListener) {
        this.markListener = markListener;
        // The menu talks to this wrapper rather than the caller's source, so each add or remove
        // also refreshes the view's marks and drops the selection.
        this.menu = new SelectionMenu(activity, searchKey, new UbbMarkController.MarkSource() {
            @Override
            public void removeMark(MarkInfo markInfo) {
                // Forgets the pressed mark so a later selection over the same range gets the
                // underline menu instead of the cancel menu.
                currentMark = null;
                if (UbbSelectionListener.this.markListener != null) {
                    UbbSelectionListener.this.markListener.removeMark(markInfo);
                    ubbView.setMarkList(UbbSelectionListener.this.markListener.getMarks());
                }
                if (ubbView.isSelecting()) {
                    ubbView.clearSelection();
                }
            }

            @Override
            public void addMark(MarkInfo markInfo) {
                if (UbbSelectionListener.this.markListener != null) {
                    UbbSelectionListener.this.markListener.addMark(markInfo);
                    ubbView.setMarkList(UbbSelectionListener.this.markListener.getMarks());
                }
                if (ubbView.isSelecting()) {
                    ubbView.clearSelection();
                }
            }

            @Override
            public List<MarkInfo> getMarks() {
                if (UbbSelectionListener.this.markListener == null) {
                    // Without a source there are no marks; a new empty list is returned on each
                    // call.
                    return new ArrayList<MarkInfo>();
                }
                return UbbSelectionListener.this.markListener.getMarks();
            }
        });

    }

    /**
     * Taps on a mark are ignored; only a long press opens a menu.
     */
    @Override
    public void onMarkClick(UbbView view, MarkInfo markInfo, List<Rect> rectOnScreen) {

    }

    /**
     * Mode 2 lets the user remove the pressed mark; the mark is also remembered for
     * onSelectionChanged.
     */
    @Override
    public void onMarkLongPress(UbbView view, MarkInfo markInfo, List<Rect> rectOnScreen) {
        bindView(view);
        currentMark = markInfo;
        menu.setMarkInfo(markInfo);
        showMenu(2, rectOnScreen);
    }

    /**
     * When isSelecting is false, the range is widened by WordSelector and written back before the
     * menu is placed. A selection equal to the remembered mark reopens the cancel menu: mark 10–15
     * with selection 10–15 gives mode 2, selection 10–16 gives mode 1.
     */
    @Override
    public void onSelectionChanged(UbbView view, SelectInfo selectInfo, List<Rect> rectOnScreen) {
        bindView(view);
        if (!view.isSelecting()) {
            WordSelector.expandSelection(view, selectInfo);
            view.setSelectIndex(selectInfo.start, selectInfo.end);
            rectOnScreen = view.getSelectRectOnScreen();
        }
        if (currentMark != null && currentMark.start == selectInfo.start && currentMark.end == selectInfo.end) {
            menu.setMarkInfo(currentMark);
            showMenu(2, view.getSelectRectOnScreen());
        } else {
            showMenu(1, view.getSelectRectOnScreen());
        }
    }

    /**
     * Hides any open menu as soon as a new selection begins.
     */
    @Override
    public void onSelectionStart(UbbView ubbView) {
        if (menu != null) {
            menu.dismissMenu();
        }
    }

    /**
     * Without a mark source any requested mode becomes 3.
     */
    private void showMenu(int mode, List<Rect> rectOnScreen) {
        if (markListener == null) {
            menu.showMenuForMode(3, rectOnScreen);
            return;
        }
        menu.showMenuForMode(mode, rectOnScreen);
    }

    /**
     * Retargets both this listener and the menu to the view that sent the event.
     */
    private void bindView(UbbView view) {
        ubbView = view;
        menu.setUbbView(view);
    }


    /**
     * Builds and shows the popup for a mode; one PopupMenu is kept and reused until dismissMenu
     * drops it.
     */
    public static class SelectionMenu {

        // 0: 无菜单, 1: 可加下划线, 2: 可取消下划线, 3: 无下划线选项
        public int mode = 0;
        private Activity activity;
        private String searchKey;
        private UbbView ubbView;
        private PopupMenu popupMenu;
        /**
         * Here this is the wrapping source from the outer listener.
         */
        private UbbMarkController.MarkSource markListener;
        /**
         * Mark that the next underline or cancel action applies to; cleared by dismissMenu.
         */
        private MarkInfo markInfo;
        private View.OnClickListener copyListener;
        private View.OnClickListener searchListener;

        /**
         * Copy and search listeners are created once and attached to every inflated menu.
         */
        public SelectionMenu(final Activity activity, String searchKey, UbbMarkController.MarkSource markListener) {
            this.activity = activity;
            this.markListener = markListener;
            this.searchKey = searchKey;
            this.copyListener = (v) -> onCopyClicked(activity, v);
            this.searchListener = (v) -> onSearchClicked(activity, searchKey, v);
        }

        /**
         * Dismisses first, then copies the selected text as a plain clip with an empty label,
         * shows a toast and clears the selection; the last call reports the click to the tracking
         * helper.
         */
        private void onCopyClicked(Activity activity, View v) {
            dismissMenu();
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("", ubbView.getSelectText());
            cm.setPrimaryClip(data);
            UiHelper.showToast("已复制");
            ubbView.clearSelection();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        /**
         * Reads the text and its rectangles before clearing the selection. The dictionary dialog
         * opens only in a FragmentActivity with at least one rectangle, anchored at the first and
         * added to the activity's content container; closing it clears the selection again.
         */
        private void onSearchClicked(Activity activity, final String extra, View v) {
            dismissMenu();

            final String text = ubbView.getSelectText();
            List<Rect> rects = ubbView.getSelectRectOnScreen();
            if (CollectionUtils2.isNotEmpty(rects)
                    && activity instanceof FragmentActivity) {
                FragmentNavigator.showFragment(
                        ((FragmentActivity) activity).getSupportFragmentManager(),
                        WordDialogFragment.createWithRect(extra, 1, text, ubbView.getTextSize(),
                                rects.get(0), aVoid -> onDictionaryDismissed(aVoid),
                                SelectionUtils.findSelectedWord(ubbView)),
                        android.R.id.content, 0, false);
            }
            ubbView.clearSelection();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void onDictionaryDismissed(Void aVoid) {
            ubbView.clearSelection();
        }

        /**
         * Records the mode first; any mode other than 1, 2 or 3 shows nothing.
         */
        public void showMenuForMode(int mode, List<Rect> rectOnScreen) {
            this.mode = mode;
            switch (mode) {
                case 1:
                    showSelectMenu(rectOnScreen);
                    break;
                case 2:
                    showCancelMarkMenu(rectOnScreen);
                    break;
                case 3:
                    showNoMarkMenu(rectOnScreen);
                    break;
                default:
                    break;
            }
        }

        /**
         * Resets to mode 0, forgets the mark and drops the popup, so the next show creates a new
         * one.
         */
        public void dismissMenu() {
            mode = 0;
            markInfo = null;
            if (popupMenu != null) {
                popupMenu.dismiss();
                popupMenu = null;
            }
        }

        public void setUbbView(UbbView ubbView) {
            this.ubbView = ubbView;
        }

        /**
         * 用来显示标记成功以及删除标记
         */
        public void setMarkInfo(MarkInfo markInfo) {
            this.markInfo = markInfo;
        }

        /**
         * Underline menu: copy, search and an item labelled 下划线 that turns the current selection
         * into a mark.
         */
        private void showSelectMenu(List<Rect> rectOnScreen) {
            View menuView = LayoutInflater.from(activity).inflate(R.layout.kaoyan_english_exercise_ubb_select_menu, null);
            menuView.findViewById(R.id.ubb_menu_copy).setOnClickListener(copyListener);
            menuView.findViewById(R.id.search_word).setOnClickListener(searchListener);
            final TextView subLineText = (TextView) menuView.findViewById(R.id.ubb_menu_mark);
            subLineText.setText("下划线");
            subLineText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses a mark given through setMarkInfo, otherwise starts a new one;
                    // dismissMenu afterwards clears it, so the next underline starts fresh unless
                    // setMarkInfo is called again.
                    if (markInfo == null) {
                        markInfo = new MarkInfo();
                    }
                    SelectInfo selectInfo = ubbView.getSelectInfo();
                    markInfo.start = selectInfo.start;
                    markInfo.end = selectInfo.end;
                    // The add goes through the wrapper, which already refreshes marks and clears
                    // the selection; the list is then set once more here.
                    if (markListener != null) {
                        markListener.addMark(markInfo);
                        ubbView.setMarkList(markListener.getMarks());
                    }
                    dismissMenu();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            showPopup(menuView, rectOnScreen);
        }

        /**
         * Cancel menu: same layout, with the mark item relabelled to remove the mark given through
         * setMarkInfo.
         */
        private void showCancelMarkMenu(List<Rect> rectOnScreen) {
            View menuView = LayoutInflater.from(activity).inflate(R.layout.kaoyan_english_exercise_ubb_select_menu, null);
            menuView.findViewById(R.id.ubb_menu_copy).setOnClickListener(copyListener);
            menuView.findViewById(R.id.search_word).setOnClickListener(searchListener);
            final TextView cancelMarkText = (TextView) menuView.findViewById(R.id.ubb_menu_mark);
            cancelMarkText.setText("取消下划线");
            cancelMarkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markListener != null) {
                        markListener.removeMark(markInfo);
                    }
                    dismissMenu();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            showPopup(menuView, rectOnScreen);
        }

        /**
         * Copy and search only: the divider and the mark item are hidden.
         */
        private void showNoMarkMenu(List<Rect> rectOnScreen) {
            View menuView = LayoutInflater.from(activity).inflate(R.layout.kaoyan_english_exercise_ubb_select_menu, null);
            menuView.findViewById(R.id.ubb_menu_copy).setOnClickListener(copyListener);
            menuView.findViewById(R.id.search_word).setOnClickListener(searchListener);
            menuView.findViewById(R.id.divider_view).setVisibility(View.GONE);
            menuView.findViewById(R.id.ubb_menu_mark).setVisibility(View.GONE);
            showPopup(menuView, rectOnScreen);

        }


        /**
         * Nothing is shown for a missing or destroyed activity. The first call creates the popup
         * and shows it at the rectangles; later calls swap in the new content and move the
         * existing popup.
         */
        private void showPopup(View view, List<Rect> rectOnScreen) {
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            if (popupMenu == null) {
                popupMenu = new PopupMenu(activity);
                popupMenu.setContent(view);
                popupMenu.showAtRects(rectOnScreen);
            } else {
                popupMenu.setContent(view);
                popupMenu.updatePosition(rectOnScreen);
            }
        }
    }
}
