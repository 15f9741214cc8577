/*
 * Lets the logged-in user edit their nickname, quiz and school, then saves all three with one
 * settings request. onCreate renders the cells from the login user, then overrides them with any
 * values saved in the instance state. Every path that sets the quiz or school (initial render,
 * restore, picker results) goes through renderQuizCell and renderSchoolCell, so the quiz and
 * school fields always match what is shown. Those fields feed onSaveInstanceState and
 * doUpdateUserInfo. The nickname is checked when the keyboard hides (after a one-second grace
 * period set by uiReady) and again on save, where a 409 reply marks it as taken.
 */
package com.vallenix.android.kyzz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.network.exception.HttpStatusException;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.common.misc.FormValidator;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.base.NoBackActivity;
import com.vallenix.android.kyzz.api.register.CheckNickApi;
import com.vallenix.android.kyzz.api.UpdateSettingsApi;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.kyzz.data.School;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.ui.SectionItemTextCell;
import com.vallenix.android.ui.RichInputCell;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.util.UniUtils;

public class UserInfoEditActivity extends NoBackActivity {
    /**
     * Dialog fragment shown while the settings request runs; the activity shows and dismisses it
     * by class.
     */
    public static class UserInfoSavingDialog extends ProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.tip_user_info_saving);
        }
    }

    @ViewId(R.id.input_nick)
    private RichInputCell nickInput;
    @ViewId(R.id.cell_quiz)
    private SectionItemTextCell quizCell;
    @ViewId(R.id.cell_school)
    private SectionItemTextCell schoolCell;
    @ViewId(R.id.text_finish)
    private View finishView;

    /**
     * Set only through renderQuizCell; a null value or an id of 0 counts as no quiz.
     */
    private Quiz quiz;
    private School school;
    /**
     * Stays false for the first second after initView, so doCheckNick does nothing before then.
     */
    private boolean uiReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initControls();
        // The restore has to run after initView, so that saved selections replace the ones
        // rendered from the login user.
        if (savedInstanceState != null) {
            initWithSavedInstance(savedInstanceState);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info_edit;
    }

    private void initWithSavedInstance(Bundle savedInstanceState) {
        String quizJson = savedInstanceState.getString("quiz");
        if (!TextUtils.isEmpty(quizJson)) {
            try {
                // On a parse failure the field keeps whatever initView rendered from the login
                // user.
                quiz = JsonMapper.parseJsonObject(quizJson, Quiz.class);
                renderQuizCell(quiz);
            } catch (RuntimeException e) {
            }
        }
        // The school is restored independently of the quiz, so one unreadable value does not drop
        // the other.
        String schoolJson = savedInstanceState.getString("school");
        if (!TextUtils.isEmpty(schoolJson)) {
            try {
                school = JsonMapper.parseJsonObject(schoolJson, School.class);
                renderSchoolCell(school);
            } catch (RuntimeException e) {
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys left unset when a field is null are read back as empty strings, and the restore
        // skips them.
        if (quiz != null) {
            outState.putString("quiz", JsonMapper.writeValue(quiz));
        }
        if (school != null) {
            outState.putString("school", school.writeJson());
        }
    }

    private void initView() {
        // nick
        {
            String nick = getUserLogic().getLoginUser().getNickname();
            // When the nickname is empty the input keeps its layout default.
            if (!TextUtils.isEmpty(nick)) {
                nickInput.setInputText(nick, true);
            }
        }

        // quiz and school
        {
            renderQuizCell(getUserLogic().getLoginUser().getQuiz());
            renderSchoolCell(getUserLogic().getLoginUser().getSchool());
        }

        // ignore any check at first 1 second
        findViewById(R.id.container_root).postDelayed(new Runnable() {
            @Override
            public void run() {
                uiReady = true;
            }
        }, 1000);
    }

    /**
     * Wires the nickname watcher, the two picker launches and the finish button.
     */
    private void initControls() {
        // nick check
        nickInput.getInputView().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the nickname description on every edit, so an old check result never
                // describes new text.
                renderNickDesc(true, null);
            }
        });

        // select quiz
        quizCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current quiz is passed along so the picker can start from it; the choice
                // comes back through onActivityResult.
                ActivityUtils.toQuizSelect(getActivity(), quiz, false, true);
            }
        });
        // select school
        schoolCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.toSchoolSelect(getActivity(), school, false);
            }
        });
        // finish
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doUpdateUserInfo();
            }
        });
    }

    @Override
    protected void onKeyboardShowOrHide() {
        // A nickname check runs each time the keyboard closes, which is when the user has usually
        // finished typing.
        if (!isKeyboardShown()) {
            doCheckNick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 4) {
                // A parse failure is logged and falls through to super; on success the method
                // returns before super is called.
                String json = data.getStringExtra("quiz");
                try {
                    Quiz quiz = JsonMapper.parseJsonObject(json, Quiz.class);
                    renderQuizCell(quiz);
                    return;
                } catch (RuntimeException e) {
                    L.e(this, e);
                }
            } else if (requestCode == 5) {
                String json = data.getStringExtra("school");
                try {
                    School school = JsonMapper.parseJsonObject(json, School.class);
                    renderSchoolCell(school);
                    return;
                } catch (RuntimeException e) {
                    L.e(this, e);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Collects the nickname, school and quiz, validates them and sends UpdateSettingsApi; on
     * success it broadcasts "update.quiz", opens home and finishes.
     */
    private void doUpdateUserInfo() {
        // get input from ui
        String nick = nickInput.getInputText();
        boolean nickSame = false;
        if (nick.equals(getUserLogic().getLoginUser().getNickname())) {
            // An unchanged nickname is sent as null. It also counts as empty below, so an
            // unchanged nick with a quiz but no school gives emptyCount 2 and the general empty
            // toast.
            nick = null;
            nickSame = true;
        }
        int schoolId = school == null ? 0 : school.getId();
        int quizId = quiz == null ? 0 : quiz.getId();

        // only one empty can be error
        int emptyCount = 0;
        if (TextUtils.isEmpty(nick)) {
            emptyCount++;
        }
        if (schoolId == 0) {
            emptyCount++;
        }
        if (quizId == 0) {
            emptyCount++;
        }
        // With two or three blanks one general toast is shown; with exactly one blank the specific
        // checks below name the missing field.
        if (emptyCount >= 2) {
            UIUtils.toast(R.string.tip_user_info_empty);
            return;
        }

        // check input
        if (!nickSame && !FormValidator.checkNick(getActivity(), nick)) {
            return;
        }
        if (schoolId == 0) {
            UIUtils.toast(R.string.tip_school_empty);
            return;
        }
        if (quizId == 0) {
            UIUtils.toast(R.string.tip_quiz_empty);
            return;
        }

        // The saving dialog is shown in onStart and dismissed in onFinish, so it closes whether
        // the request succeeds or fails.
        new UpdateSettingsApi(nick, schoolId, quizId) {
            @Override
            protected void onStart() {
                super.onStart();
                mContextDelegate.showDialog(UserInfoSavingDialog.class);
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                mContextDelegate.dismissDialog(UserInfoSavingDialog.class);
            }

            @Override
            protected void onSuccess(Void aVoid) {
                super.onSuccess(aVoid);
                mContextDelegate.sendLocalBroadcast("update.quiz");
                ActivityUtils.toHome(getActivity());
                finish();
            }

            @Override
            protected boolean onHttpStatusException(HttpStatusException exception) {
                boolean consumed;
                if (exception.getStatusCode() == 409) { // nick conflict
                    renderNickDesc(false, getString(R.string.tip_nick_conflict));
                    UIUtils.toast(R.string.tip_nick_conflict);
                    consumed = true;
                } else {
                    // Any status other than 409 is left to the base class's default handling.
                    consumed = super.onHttpStatusException(exception);
                }
                return consumed;
            }

            @Override
            protected void onNickForbidden() {
                UIUtils.toast(R.string.tip_nick_forbidden);
            }
        }.call(getActivity());
    }

    /**
     * Validates the nickname locally, then asks the server whether it is taken, and shows the
     * result in the description line.
     */
    private void doCheckNick() {
        if (!uiReady) {
            return;
        }
        String nick = nickInput.getInputText();
        String tip = FormValidator.getCheckNickTip(getActivity(), nick);
        // A local validation failure stops the check before any network call is made.
        if (!TextUtils.isEmpty(tip)) {
            renderNickDesc(false, tip);
            return;
        }
        renderNickDesc(true, null);
        // The user's current nickname is reported as available without a server call, since it
        // already belongs to them.
        if (nick.equals(getUserLogic().getLoginUser().getNickname())) {
            renderNickDesc(true, getString(R.string.tip_nick_available));
            return;
        }
        L.d(this, "check nick: " + nick);
        new CheckNickApi(nick) {
            @Override
            protected void onNickConflict() {
                renderNickDesc(false, getString(R.string.tip_nick_conflict));
            }

            @Override
            protected void onNickAvailable() {
                renderNickDesc(true, getString(R.string.tip_nick_available));
            }
        }.call(getActivity());
    }

    private TextView nickDesc() {
        return nickInput.getDescView();
    }

    /**
     * An empty tip hides the line. Otherwise the tip gets a prefix and colour: "√ " in the correct
     * colour when available, "× " in the wrong colour when not.
     */
    private void renderNickDesc(boolean available, String tip) {
        if (TextUtils.isEmpty(tip)) {
            nickDesc().setVisibility(View.GONE);
        } else {
            String s;
            if (available) {
                s = "√ ";
            } else {
                s = "× ";
            }
            s += tip;
            nickDesc().setText(s);
            int resId;
            if (available) {
                resId = R.color.text_answer_correct;
            } else {
                resId = R.color.text_answer_wrong;
            }
            nickDesc().setTextColor(getResources().getColor(resId));
            nickDesc().setVisibility(View.VISIBLE);
        }
    }

    private TextView quizDesc() {
        return quizCell.getDescView();
    }

    /**
     * Stores the quiz and renders its name. The description line shows the register tip formatted
     * by UniUtils, or is hidden for null.
     */
    private void renderQuizCell(Quiz quiz) {
        this.quiz = quiz;
        quizCell.renderContent(quiz == null ? null : quiz.getName());

        if (quiz == null) {
            quizDesc().setVisibility(View.GONE);
        } else {
            quizDesc().setText(UniUtils.formatRegisterQuizTip(this, quiz));
            quizDesc().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the school and renders its name, or null when no school is selected.
     */
    private void renderSchoolCell(School school) {
        this.school = school;
        schoolCell.renderContent(school == null ? null : school.getName());
    }
}
