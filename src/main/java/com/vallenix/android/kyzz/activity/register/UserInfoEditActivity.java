/*
 * Edits a user's nickname, quiz and school, either during registration (the isRegister extra) or
 * afterwards. The nickname field appears only when the logged-in user has none, and it is checked
 * with the server while the user types; stale responses are discarded. The title bar's right
 * button runs doUpdateUserInfo, which validates the three values, and afterCheckNick then routes
 * by mode. Gaozhong and chuzhong go to a keypoint tree list, registration continues to
 * RegisterMobileActivity, and otherwise quiz and settings are saved in a background task. Quiz and
 * school survive recreation as JSON in the saved state.
 */
package com.vallenix.android.kyzz.activity.register;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.google.gson.JsonParseException;
import com.vallenix.android.common.misc.FormValidator;
import com.vallenix.android.common.util.L;
import unnamed.StringUtils;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.activity.chuzhong.ChuZhongCourseSetKeypointTreeListActivity;
import com.vallenix.android.kyzz.activity.gaozhong.CourseSetKeypointTreeListActivity;
import com.vallenix.android.kyzz.api.UpdateQuizApi;
import com.vallenix.android.kyzz.api.UpdateSettingsApi;
import com.vallenix.android.kyzz.api.register.CheckNickApi;
import com.vallenix.android.kyzz.data.UserInfo;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.kyzz.data.School;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.synchronize.HomeSynchronizer;
import com.vallenix.android.kyzz.ui.SectionItemTextCell;
import com.vallenix.android.kyzz.ui.bar.BackAndFinishBar;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.SettingUtils;
import com.vallenix.android.kyzz.util.UniUtils;

// 通过username/password注册的完善个人信息，以及注册完善用户信息均使用该activity
public class UserInfoEditActivity extends BaseActivity {

    @ViewId(R.id.title_bar)
    private BackAndFinishBar titleBar;

    @ViewId(R.id.input_nick)
    private RichInputCell nickInput;

    @ViewId(R.id.cell_quiz)
    private SectionItemTextCell quizCell;

    @ViewId(R.id.cell_school)
    private SectionItemTextCell schoolCell;

    /**
     * Read once in onCreate from the "isRegister" extra; false when the extra is absent.
     */
    private boolean isRegister;

    /**
     * Nickname the server last reported available while typing; doUpdateUserInfo skips a second
     * check when the submitted nick equals it.
     */
    private String lastCheckedNick = null;

    /**
     * Current selections, replaced through renderQuizCell and renderSchoolCell and stored in saved
     * state; null until chosen or loaded.
     */
    private Quiz quiz;
    private School school;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isRegister = getIntent().getBooleanExtra("isRegister", false);

        // Views are filled from the login user first, and a restored bundle then overrides quiz
        // and school.
        initView();
        initControls();

        if (savedInstanceState != null) {
            initWithSavedInstance(savedInstanceState);
        }
    }

    private void initWithSavedInstance(Bundle savedInstanceState) {
        String quizJson = savedInstanceState.getString("quiz");
        // A missing key yields null, which isEmpty also treats as empty; a parse failure silently
        // keeps whatever initView set.
        if (!TextUtils.isEmpty(quizJson)) {
            try {
                quiz = JsonMapper.parseJsonObject(quizJson, Quiz.class);
                renderQuizCell(quiz);
            } catch (JsonParseException e) {
            }
        }

        String schoolJson = savedInstanceState.getString("school");
        if (!TextUtils.isEmpty(schoolJson)) {
            try {
                school = JsonMapper.parseJsonObject(schoolJson, School.class);
                renderSchoolCell(school);
            } catch (JsonParseException e) {
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (quiz != null) {
            outState.putString("quiz", JsonMapper.writeValue(quiz));
        }
        if (school != null) {
            // School serializes itself with writeJson while quiz goes through JsonMapper; a null
            // selection is not stored.
            outState.putString("school", school.writeJson());
        }
    }

    private void initView() {
        // "下一步" labels the modes in which afterCheckNick opens another screen, and "完成" labels the
        // one mode that saves in place.
        if (isGaozhong() || isChuzhong() || isRegister) {
            titleBar.setRightText("下一步");
        } else {
            titleBar.setRightText("完成");
        }
        String nick = getUserLogic().getLoginUserInfo().getNickname();
        // The input is shown only to users without a nickname and is seeded with that empty value;
        // otherwise the existing nickname is reused and the field stays hidden.
        if(TextUtils.isEmpty(nick)){
            nickInput.setVisibility(View.VISIBLE);
            nickInput.setInputText(nick, true);
        } else {
            nickInput.setVisibility(View.GONE);
        }
        // The quiz cell is rendered only outside gaozhong and chuzhong modes; during registration
        // it starts empty instead of showing the login user's quiz.
        if (!isGaozhong() && !isChuzhong()) {
            if (isRegister) {
                renderQuizCell(null);
            } else {
                renderQuizCell(getUserLogic().getLoginUser().getQuiz());
            }
        }
        initSchoolCell();
        // uiReady becomes true one second after setup, and until then doCheckNick returns at once,
        // so text changes in that window run no check.
        findViewById(R.id.container_root).postDelayed(new Runnable() {
            @Override
            public void run() {
                uiReady = true;
            }
        }, 1000);
    }

    private void initControls() {
        nickInput.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit starts a fresh availability check, which cancels the previous one.
                doCheckNick(false);
            }
        });
        quizCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.toQuizSelect(getActivity(), quiz, false, true);
            }
        });

        schoolCell.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   ActivityUtils.toSchoolSelect(getActivity(), school, false);
               }
        });
        titleBar.setDelegate(new TitleBarDelegate());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are consumed here: request code 4 carries a "quiz" extra and 5 a
        // "school" extra; anything else, or JSON that fails to parse, falls through to super.
        if (resultCode == RESULT_OK){
            if (requestCode == 4) {
                String json = data.getStringExtra("quiz");
                try {
                    // This local quiz shadows the field; renderQuizCell is what stores it.
                    Quiz quiz = JsonMapper.parseJsonObject(json, Quiz.class);
                    renderQuizCell(quiz);
                    return;
                } catch (JsonParseException e) {
                    L.e(this, e);
                }
            } else if (requestCode == 5) {
                String json = data.getStringExtra("school");
                try {
                    // renderSchoolCell leaves the field unchanged if SettingUtils rejects this
                    // school.
                    School school = JsonMapper.parseJsonObject(json, School.class);
                    renderSchoolCell(school);
                    return;
                } catch (JsonParseException e) {
                    L.e(this, e);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void doUpdateUserInfo() {
        // Counts missing values among nick, quiz and school. Two or more produce one generic
        // toast, while a single gap is reported later by checkNick or afterCheckNick. Example: in
        // gaokao mode with a hidden nick that already exists, quiz id 0 and school id 0 give a
        // count of 2 and the generic toast.
        int emptyCount = 0;
        String nick = getUserLogic().getLoginUserInfo().getNickname();
        // A hidden input means the login nickname is kept, so only a visible input supplies the
        // nick.
        if(nickInput.getVisibility() == View.VISIBLE){
            nick = getNick();
        }
        if (TextUtils.isEmpty(nick)) {
            ++emptyCount;
        }
        int quizId = quiz == null ? 0 : quiz.getId();
        if (!isValidQuizId(quizId)) {
            ++emptyCount;
        }
        int schoolId = school == null ? 0 : school.getId();
        if (!isValidSchoolId(schoolId)) {
            ++emptyCount;
        }
        if (emptyCount >= 2) {
            UIUtils.toast(R.string.tip_user_info_empty);
        }
        else if (StringUtils.isNotBlank(nick) && nick.equals(getUserLogic().getLoginUserInfo().getNickname())) {
            // An unchanged nickname needs no server check and is passed on as null rather than as
            // the name.
            afterCheckNick(null, quizId, schoolId);
        }
        else if (FormValidator.checkNick(getActivity(), nick)) {
            // A nick already confirmed while typing proceeds directly; otherwise doCheckNick(true)
            // asks the server and continues from its available callback.
            if (nick.equals(lastCheckedNick)) {
                afterCheckNick(nick, quizId, schoolId);
            }
            else {
                doCheckNick(true);
            }
        }
    }

    /**
     * Runs once the nick is settled, with null meaning unchanged. isValidQuizId fails outside
     * gaokao, gaozhong and chuzhong, and gaozhong or chuzhong take the tree-list branch, so the
     * registration and save branches are reached only in gaokao mode.
     */
    private void afterCheckNick(final String nick, final int quizId, int schoolId) {
        if (!isValidQuizId(quizId)) {
            UIUtils.toast(R.string.tip_quiz_empty);
        }
        else if (!isValidSchoolId(schoolId)){
            UIUtils.toast(R.string.tip_school_empty);
        }
        else if (isGaozhong() || isChuzhong()) {
            // The chuzhong build gets its own keypoint tree list; the quiz id is not passed on
            // this path.
            Intent intent = new Intent(getActivity(), AppConfig.getInstance().isChuzhong() ? ChuZhongCourseSetKeypointTreeListActivity.class : CourseSetKeypointTreeListActivity.class);
            intent.putExtra("batch_update", true);
            intent.putExtra("nickName", nick);
            intent.putExtra("schoolId", schoolId);
            intent.putExtra("isRegister", isRegister);
            startActivity(intent);
        }
        else if(isRegister) {
            // Registration continues on the phone step with nick, school id and quiz id in extras.
            Intent intent = new Intent(getActivity(), RegisterMobileActivity.class);
            intent.putExtra("nickName", nick);
            intent.putExtra("schoolId", schoolId);
            intent.putExtra("quizId", quizId);
            startActivity(intent);
        }
        else {
            new AsyncTask<Void, Void, Void>() {
                private boolean failed = false;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The progress dialog is shown on the main thread before the background work
                    // starts.
                    mContextDelegate.showDialog(UpdateSettingsApi.SavingUserInfoDialog.class);
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // Steps run in order; the first exception skips the rest and sets failed for
                    // onPostExecute.
                    try {
                        doUpdateQuiz(quizId);
                        doUpdateSetting(nick, school);
                        // The current course set's phase is marked active only after both updates
                        // have succeeded.
                        DataSource.getInstance().getPrefStore().setPhaseToActive(AppConfig.getInstance().getCourseSetId(), true);
                        HomeSynchronizer.updateAndCheckAll(getActivity(), true);

                    } catch (Exception e) {
                        L.e(getActivity(), e);
                        failed = true;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    mContextDelegate.dismissDialog(UpdateSettingsApi.SavingUserInfoDialog.class);
                    // Success only closes the dialog; the screen stays open.
                    if (failed) {
                        UIUtils.toast(R.string.operation_failed);
                    }
                }
            }.execute();
        }
    }

    private void doUpdateQuiz(int quizId) throws Exception {
        new UpdateQuizApi(quizId){

        }.syncCall(getActivity());
    }

    private void doUpdateSetting(String nick, School school) throws Exception {
        // Only the id matching the current mode carries the school, and the other stays 0.
        // Example: gaokao with school id 12 sends (nick, 12, 0). school is non-null here because
        // afterCheckNick already rejected id 0.
        int gaozhongId = 0;
        int chuzhongId = 0;
        if (AppConfig.getInstance().isGaozhong() || AppConfig.getInstance().isGaokao()) {
            gaozhongId = school.getId();
        }
        if (AppConfig.getInstance().isChuzhong()) {
            chuzhongId = school.getId();
        }
        new UpdateSettingsApi(nick, gaozhongId, chuzhongId) {
            @Override
            protected void onNickForbidden() {
                UIUtils.toast(R.string.tip_nick_forbidden);
            }

            @Override
            protected void onNickConflicted() {
                renderNickDesc(false, getString(R.string.tip_nick_conflict));
                UIUtils.toast(R.string.tip_nick_conflict);
            }
        }.syncCall(getActivity());
    }

    /**
     * The in-flight availability request, kept so the next check can cancel it.
     */
    private CheckNickApi checkNickApi;

    private void doCheckNick(final boolean afterCheckNick) {
        // Before uiReady, even a submit-driven call with afterCheckNick true returns without
        // effect, so that tap does nothing.
        if (!uiReady) {
            return;
        }
        cancelNickCheck();
        final String nick = getNick();
        // A non-empty tip from the local rules is shown as an error, and no request is sent.
        String tip = FormValidator.getCheckNickTip(getActivity(), nick);
        if (!TextUtils.isEmpty(tip)) {
            renderNickDesc(false, tip);
        }
        else {
            // Clears the old description while the new result is pending.
            renderNickDesc(true, null);
            // Outside registration, the user's current nickname is marked available without a
            // request.
            if (!isRegister && nick.equals(getUserLogic().getLoginUserInfo().getNickname())) {
                renderNickDesc(true, getString(R.string.tip_nick_available));
            }
            else {
                checkNickApi = new CheckNickApi(nick) {
                    @Override
                    protected void onNickConflict() {
                        // A response for text the user has since changed is ignored.
                        if (UserInfoEditActivity.this.getNick().equals(nick)) {
                            renderNickDesc(false, getString(R.string.tip_nick_conflict));
                        }
                    }

                    @Override
                    protected void onNickAvailable() {
                        if (UserInfoEditActivity.this.getNick().equals(nick)) {
                            // A submit-driven check reads quiz and school as they stand when the
                            // response arrives, then continues the same way doUpdateUserInfo
                            // would.
                            if (afterCheckNick) {
                                int quizId = quiz == null ? 0 :quiz.getId();
                                int schoolId = school == null ? 0 :school.getId();
                                afterCheckNick(nick, quizId, schoolId);
                            } else {
                                renderNickDesc(true, getString(R.string.tip_nick_available));
                                // Cached only on the typing path, so a later submit of the same
                                // nick can skip the server.
                                lastCheckedNick = nick;
                            }
                        }
                    }
                };
                checkNickApi.call(getActivity());
            }
        }
    }

    private boolean uiReady;

    private void cancelNickCheck() {
        // Nothing needs cancelling before the first check.
        if (checkNickApi != null) {
            checkNickApi.cancel();
        }
    }

    private String getNick() {
        return nickInput.getInputText();
    }

    private void renderNickDesc(boolean v, String text) {
        // Null or empty text hides the line whatever v is.
        if (TextUtils.isEmpty(text)) {
            nickDesc().setVisibility(View.GONE);
            return;
        }
        // v picks the mark and the color: (false, "taken") shows "× taken" in the wrong-answer
        // color.
        text = (v ? "√ " : "× ") + text;
        nickDesc().setText(text);
        int color = v ? R.color.text_answer_correct : R.color.text_answer_wrong;
        nickDesc().setTextColor(getResources().getColor(color));
        nickDesc().setVisibility(View.VISIBLE);
    }

    private TextView nickDesc() {
        return nickInput.getDescView();
    }

    private void renderQuizCell(Quiz quiz) {
        // Stores the quiz even when it is null, which clears the selection, and always makes the
        // cell visible.
        this.quiz = quiz;
        quizCell.setVisibility(View.VISIBLE);
        quizCell.renderContent(quiz == null ? null : quiz.getName());
        if (quiz == null) {
            quizDesc().setVisibility(View.GONE);
        }
        else {
            quizDesc().setText(UniUtils.formatRegisterQuizTip(this, quiz));
            quizDesc().setVisibility(View.VISIBLE);
        }
    }

    private TextView quizDesc() {
        return quizCell.getDescView();
    }

    private void initSchoolCell() {
        // Starts from an empty School. A user with schools gets the last entry of the chuzhong or
        // gaozhong array by mode, with gaokao using gaozhong; hasSchool is relied on to mean that
        // array is non-empty.
        School theSchool = new School();
        UserInfo userInfo = getUserLogic().getLoginUserInfo();
        if (userInfo.hasSchool()) {
            if (AppConfig.getInstance().isChuzhong()) {
                theSchool = userInfo.getChuzhong()[userInfo.getChuzhong().length - 1];
            } else {
                theSchool = userInfo.getGaozhong()[userInfo.getGaozhong().length - 1];
            }
        }
        renderSchoolCell(theSchool);
    }

    private void renderSchoolCell(School aSchool) {
        // An invalid school is dropped, and the cell then shows the name of the school already
        // kept, or null on the first render.
        if (SettingUtils.isValidSchool(aSchool)) {
            this.school = aSchool;
        }
        schoolCell.renderContent(school == null ? null : school.getName());
    }

    private boolean isValidSchoolId(int id) {
        // Gaokao accepts any non-zero id, including -1; gaozhong and chuzhong also reject -1; any
        // other mode rejects every id.
        if (isGaokao()) {
            return id != 0;
        }
        else if (isGaozhong() || isChuzhong()) {
            return id != 0 && id != -1;
        }
        return false;
    }

    private boolean isValidQuizId(int id) {
        // A quiz is required only in gaokao; gaozhong and chuzhong accept any id, and other modes
        // accept none.
        if (isGaokao()) {
            return id != 0;
        }
        else if (isGaozhong() || isChuzhong()) {
            return true;
        }
        return false;
    }

    private static boolean isGaokao() {
        return AppConfig.getInstance().isGaokao();
    }

    private static boolean isGaozhong() {
        return AppConfig.getInstance().isGaozhong();
    }

    private static boolean isChuzhong() {
        return AppConfig.getInstance().isChuzhong();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_edit;
    }

    @Override
    public void onBackPressed() {
        if(isRegister) {
            // Back presses are logged only in registration mode.
            getStatistics().logButtonClick("注册完善信息页", "返回");
        }
        super.onBackPressed();
    }

    /**
     * The right button logs the click in registration mode, then runs the same submit path.
     */
    private class TitleBarDelegate extends BackAndFinishBar.BackAndFinishBarDelegate {
        @Override
        public void onRightClick() {
            if(isRegister) {
                getStatistics().logButtonClick("注册完善信息页", "下一步");
            }
            doUpdateUserInfo();
        }
    }

}
