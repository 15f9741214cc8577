/*
 * Lets the user pick an enrolment position through a chain of dropdowns, one per level, and
 * submits the final pick. onCreate closes the screen if pkPositionInfo is missing; otherwise it
 * wires the views and buttons and then starts a background load. That load tries to rebuild the
 * saved path from pkPositionInfo level by level, and if any level fails to match it clears the
 * saved path and shows only the top level. Later picks go through onLevelSelected, which keeps
 * meta on the latest choice; submitPosition sends that choice's id and hands every spinner's pick
 * back as the activity result.
 */
package com.vallenix.android.module.pk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.module.pk.R;
import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.module.pk.data.PKPositionInfo;
import com.vallenix.android.module.pk.ui.PositionEditText;
import com.vallenix.android.module.pk.ui.PositionSpinner;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.JamEnrollPositionMetaRequest;
import unnamed.PkPrefs;
import unnamed.PreferenceUtils;
import unnamed.StringUtils;
import unnamed.UiHelper;
import unnamed.UpdatePositionRequest;
import unnamed.WindowUtils;

public class PKPositionSelectActivity extends BasePositionSelectActivity {
    @RequestParam
    private PKPositionInfo pkPositionInfo;
    @PathVariable
    private String course;
    @BindView(R.id.back_btn)
    TextView backBtn;
    @BindView(R.id.position_type)
    TextView enrollPositionType;
    @BindView(R.id.position_info_desc)
    TextView positionInfoDescView;
    @BindView(R.id.position_reference)
    TextView positionReferenceView;
    /**
     * Set once in initListeners and not changed afterwards; it chooses the confirm label, the
     * description text, and which progress dialog submitPosition shows and later dismisses.
     */
    private boolean hasPositions = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both initListeners and the background load read pkPositionInfo, so without it the screen
        // closes, and the return keeps either of them from running.
        if (pkPositionInfo == null) {
            UiHelper.showToast(getString(R.string.illegal_call));
            finish();
            return;
        }
        // initListeners must run first, because the task's onPostExecute adds spinners to
        // spinnerContainer, which is assigned there.
        initListeners();
        allSelected();
    }

    private void initListeners() {
        // These inherited view fields are assigned by id rather than through the binding class,
        // and both this class and the base class read them.
        scrollContainer = (ViewGroup) findViewById(R.id.main_container);
        spinnerContainer = (ViewGroup) findViewById(R.id.select_contianer);
        inputView = (PositionEditText) findViewById(R.id.edittext);
        titleView = (TextView) findViewById(R.id.position_tips);
        subtitleView = (TextView) findViewById(R.id.invalid_position_tips);
        tipView = (TextView) findViewById(R.id.category_position_name);
        confirmButton = (Button) findViewById(R.id.btn_finish);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here sets no result, so the caller does not receive RESULT_OK.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A non-empty saved path means positions already exist, so the screen is labelled for
        // adding a position rather than for a first enrolment.
        if (!CollectionUtils.isEmpty(pkPositionInfo.getPositionInfo())) {
            hasPositions = true;
            confirmButton.setText(getString(R.string.pk_add_position_confirm));
            positionInfoDescView.setText(getString(R.string.pk_choose_position));
        } else {
            positionInfoDescView.setText(getString(R.string.pk_choose_position_to_start_pk));
        }

        enrollPositionType.setText(getResources().getString(R.string.pk_enroll_position_select));

        hideHints();
        initSpinnerLayout();
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPosition();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    //如果是多个职位, 显示已报名的职位
    private void allSelected() {
        // The loading dialog is dismissed at the start of onPostExecute, on success and on failure
        // alike.
        lifecycleDelegate.showDialog(LoadingDataDialog.class);
        new AsyncTask<Void, Integer, Boolean>() {

            // positionList is filled only when no saved path is restored; levelLists holds one
            // list per restored level, with the top level at index 0.
            List<JamEnrollPositionMeta> positionList;
            List<List<JamEnrollPositionMeta>> levelLists = new ArrayList<>();

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // Restoration is only tried when a saved path exists; otherwise only the
                    // top-level fetch below runs.
                    boolean isSelfSelected = !CollectionUtils.isEmpty(pkPositionInfo.getPositionInfo());
                    List<JamEnrollPositionMeta>response = null;
                    boolean secondLevel = false;
                    if (isSelfSelected) {
                        JamEnrollPositionMetaRequest request = new JamEnrollPositionMetaRequest(course);
                        response = request.syncCall(getSelf());
                        levelLists.add(response);
                        boolean firstLevel = false;
                        // The saved path is only followed if its first id appears among the
                        // top-level entries.
                        for (JamEnrollPositionMeta meta : response) {
                            if (meta.getPositionId() == pkPositionInfo.getPositionInfo().get(0).getPositionId()) {
                                firstLevel = true;
                                break;
                            }
                        }
                        secondLevel = firstLevel;
                        if (secondLevel) {
                            // Fetches the children of every saved entry except the last; a saved
                            // path of three ids makes two more requests and ends with three lists
                            // in levelLists. An empty child list means the saved path no longer
                            // matches, so everything is discarded and the top level is used
                            // instead.
                            for (int index = 0; index < pkPositionInfo.getPositionInfo().size() - 1; index++) {
                                JamEnrollPositionMeta classifyPosition = pkPositionInfo.getPositionInfo().get(index);
                                JamEnrollPositionMetaRequest newRequest = new JamEnrollPositionMetaRequest(course, classifyPosition.getPositionId());
                                List<JamEnrollPositionMeta> childLevel = newRequest.syncCall(getSelf());
                                if (!CollectionUtils.isEmpty(childLevel)) {
                                    levelLists.add(childLevel);
                                } else {
                                    levelLists.clear();
                                    // Clearing the saved path matters: onPostExecute checks it to
                                    // choose between rebuilding the spinners and showing only the
                                    // top level.
                                    pkPositionInfo.getPositionInfo().clear();
                                    levelLists.add(response);
                                    secondLevel = false;
                                    break;
                                }
                            }
                        } else {
                            levelLists.clear();
                            pkPositionInfo.getPositionInfo().clear();
                            levelLists.add(response);
                        }
                    }

                    // 未能恢复已选职位时, 重新加载第一级职位
                    if (!secondLevel) {
                        // Fills positionList with the top level, which onPostExecute passes to
                        // setLevelData as level 0.
                        positionList = new JamEnrollPositionMetaRequest(course).syncCall(getSelf());
                    }
                    return positionList != null || levelLists != null;
                } catch (ApiException e) {
                    // A cancelled request ends here too: the sync call reports it as an ApiException.
                    e.printStackTrace();
                }
                // Reached only when a request threw; onPostExecute then shows the load-failure
                // toast.
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                lifecycleDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);

                // Runs before the success check, so the reference label is set even when loading
                // failed. The toast appears once for each new tips value, because the last value
                // shown is stored under the pk preference key and compared on the next load.
                if (!StringUtils.isEmpty(pkPositionInfo.getTips())) {
                    positionReferenceView.setText(String.format("职位信息参考%s设置", pkPositionInfo.getTips()));
                    Object positionTips = PreferenceUtils.getValue("module.pk.pref", PkPrefs.buildPositionTipsKey(), "");
                    if (!pkPositionInfo.getTips().equals(positionTips)){
                        String toast = String.format("%s职位新鲜出炉！快来选择职位进行PK吧！", pkPositionInfo.getTips());
                        UiHelper.showToast(toast, Toast.LENGTH_LONG);
                        PreferenceUtils.putValue("module.pk.pref", PkPrefs.buildPositionTipsKey(), pkPositionInfo.getTips());
                    }
                }
                if (!success) {
                    UiHelper.showToast(getString(R.string.load_data_fail));
                    return;
                }
                // A saved path that is still non-empty means restoration succeeded, since each
                // failure path clears it.
                if (!CollectionUtils.isEmpty(pkPositionInfo.getPositionInfo())) {
                    // Matches each saved id against the list at the same index and stops at the
                    // first level with no match, so spinners are built only for an unbroken run of
                    // matched levels. For a saved path A, B, C that matches fully, three spinners
                    // are added and meta ends on C.
                    for (int index2 = 0, size = levelLists.size(); index2 < size; index2++) {
                        List<JamEnrollPositionMeta> levelPosition = levelLists.get(index2);

                        JamEnrollPositionMeta selectedPosition = null;
                        if (pkPositionInfo.getPositionInfo().size() > index2) {
                            for (JamEnrollPositionMeta position : levelPosition) {
                                if (position.getPositionId() == pkPositionInfo.getPositionInfo().get(index2).getPositionId()) {
                                    selectedPosition = position;
                                    break;
                                }
                            }
                        }
                        if (selectedPosition == null) {
                            break;
                        }
                        PositionSpinner spinner = createSpinner(index2);
                        spinner.setData(levelPosition);
                        spinner.setSelectedPosition(selectedPosition.getPositionId());
                        meta = selectedPosition;
                        spinners.add(spinner);
                        spinnerContainer.addView(spinner);
                    }
                    // Confirm is enabled only if the deepest restored pick has no further
                    // children.
                    setConfirmEnabled(!meta.isHasMore());
                } else {
                    // On a fresh start, confirm stays off until onLevelSelected reaches an entry
                    // without children.
                    setConfirmEnabled(false);

                    setLevelData(0, positionList);
                }

            }

        }.execute();

    }

    @Override
    protected void onLevelSelected(final int level, JamEnrollPositionMeta selectedMeta) {
        // meta always follows the latest pick, and submitPosition reads its id.
        meta = selectedMeta;
        if (selectedMeta.isHasMore()) {
            // When children are not yet present, they are requested asynchronously. The next level
            // is filled only if the response is non-empty; otherwise no next level appears and the
            // confirm state is left as it was.
            if (selectedMeta.getChildren() == null) {
                JamEnrollPositionMetaRequest request = new JamEnrollPositionMetaRequest(course, selectedMeta.getPositionId()) {
                    @Override
                    protected void onSuccess(List<JamEnrollPositionMeta> metas) {
                        super.onSuccess(metas);
                        if (!CollectionUtils.isEmpty(metas)) {
                            setLevelData(level + 1, metas);
                            setConfirmEnabled(false);
                        }
                    }
                };
                request.call(getSelf());
            } else {
                setLevelData(level + 1, selectedMeta.getChildren());
                setConfirmEnabled(false);
            }
        } else {
            // Picking an entry with no children drops any deeper levels and allows confirming.
            clearLevelsAbove(level);
            setConfirmEnabled(true);
        }
        // Runs on every pick: after the cached children are set, but before an asynchronous
        // request returns.
        resetLevel(level + 1);
    }

    /**
     * 提交职位信息
     */
    private void submitPosition() {
        long positionId = meta.getPositionId();
        // A zero id sends no request and shows no dialog.
        if (positionId != 0) {
            // The dialog shown here must match the one onFinish dismisses; both branches read
            // hasPositions, which does not change after initListeners.
            if (hasPositions) {
                lifecycleDelegate.showDialog(AddPositionDialog.class);
            } else {
                lifecycleDelegate.showDialog(EnrollDialog.class);
            }
            UpdatePositionRequest request = new UpdatePositionRequest(course, positionId) {

                @Override
                protected void onSuccess(Void aVoid) {
                    super.onSuccess(aVoid);
                    Intent intent = new Intent();
                    ArrayList<JamEnrollPositionMeta> positionMetas = new ArrayList<>();
                    // Builds the result from the spinners in level order, skipping any spinner
                    // with no selection. Each entry is a new object that carries only the id and
                    // the name.
                    for (PositionSpinner spinner: spinners) {
                        JamEnrollPositionMeta meta = new JamEnrollPositionMeta();
                        JamEnrollPositionMeta position = spinner.getSelectedPosition();
                        if (position == null) {
                            continue;
                        }
                        meta.setPositionId(position.getPositionId());
                        meta.setPositionName(position.getPositionName());
                        positionMetas.add(meta);
                    }
                    intent.putExtra("current.position.info", positionMetas);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onFailed(ApiException e) {
                    super.onFailed(e);
                    // On failure the screen stays open, so the user can submit again.
                    Toast.makeText(getSelf(), getString(R.string.pk_enroll_position_update_failed), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                    // Dismisses whichever progress dialog submitPosition opened.
                    super.onFinish();
                    if (hasPositions) {
                        lifecycleDelegate.dismissDialog(AddPositionDialog.class);
                    } else {
                        lifecycleDelegate.dismissDialog(EnrollDialog.class);
                    }
                }
            };
            request.call(getSelf());
        }
    }

    @Override
    protected int getEnabledBackground() {
        return R.drawable.pk_btn_round_yellow_light;
    }

    @Override
    public void initStatusBar() {
        // Makes the status bar transparent and switches it to light mode.
        WindowUtils.setStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarLightMode(getWindow());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pk_activity_position_select;
    }

    /**
     * A progress dialog shown while a first position is submitted; it is shown and dismissed by
     * class through lifecycleDelegate.
     */
    public static class EnrollDialog extends FbProgressDialogFragment {

        @Override
        public String getMessageText() {
            return getString(R.string.pk_dialog_enroll);
        }
    }

    /**
     * The progress dialog used instead of EnrollDialog when positions already exist.
     */
    public static class AddPositionDialog extends FbProgressDialogFragment {

        @Override
        public String getMessageText() {
            return getString(R.string.pk_dialog_add_position);
        }
    }

}
