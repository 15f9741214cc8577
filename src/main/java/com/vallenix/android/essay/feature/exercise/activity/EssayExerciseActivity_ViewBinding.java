/*
 * Binds the exercise screen's views into the activity's fields and wires four click handlers. The
 * constructor looks up each required view in `source` by resource ID, casts it to its declared
 * type and assigns it to the matching field on `target`. The submit, keyboard, camera and voice
 * views also get debounced click listeners that call back into the activity. The views that carry
 * listeners are kept here so `unbind()` can detach them. `unbind()` nulls every field it set and
 * may run only once per binding.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseAnswerEditPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseMaterialPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseQuestionPage;
import com.vallenix.android.essay.feature.exercise.ui.EssayExerciseTimerView;
import com.vallenix.android.essay.feature.exercise.voice.EssayVoiceView;
import com.vallenix.android.essay.module.R;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EssayExerciseActivity_ViewBinding implements Unbinder {
  /**
   * Held so `unbind()` can clear the activity's fields; it is set to null there, which marks the
   * binding as spent.
   */
  private EssayExerciseActivity target;

  /**
   * Kept so `unbind()` can remove the listeners; each anonymous listener captures `target`, so a
   * view left holding it would keep the activity reachable.
   */
  private View submitClickView;
  private View keyboardClickView;
  private View cameraClickView;
  private View voiceClickView;

  public EssayExerciseActivity_ViewBinding(EssayExerciseActivity target, View source) {
    this.target = target;

    // `findRequiredViewAsType` throws if the ID is absent from `source` or the view is not of the
    // given class; the quoted text only names the field in that error.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBar'", AppBarLayout.class);
    target.appbarContainer = Utils.findRequiredViewAsType(source, R.id.appbar_container, "field 'appbarContainer'", ConstraintLayout.class);
    target.backView = Utils.findRequiredViewAsType(source, R.id.back_view, "field 'backView'", ImageView.class);
    target.scratchView = Utils.findRequiredViewAsType(source, R.id.scratch_view, "field 'scratchView'", ImageView.class);
    target.timerView = Utils.findRequiredViewAsType(source, R.id.timer_view, "field 'timerView'", EssayExerciseTimerView.class);
    target.downloadView = Utils.findRequiredViewAsType(source, R.id.download_view, "field 'downloadView'", ImageView.class);
    // One local is reused for the four views that are both stored in a field and given a click
    // listener.
    View view;
    // Looked up untyped first so the same `View` can be cast into `submitView` and also receive
    // the listener; the description names both the field and the method for error reporting.
    view = Utils.findRequiredView(source, R.id.submit_view, "field 'submitView' and method 'submit'");
    target.submitView = Utils.castView(view, R.id.submit_view, "field 'submitView'", ImageView.class);
    submitClickView = view;
    // `DebouncingOnClickListener` collapses rapid repeated taps, so a double tap does not call
    // `submit()` twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    target.moreView = Utils.findRequiredViewAsType(source, R.id.more_view, "field 'moreView'", ImageView.class);
    target.materialView = Utils.findRequiredViewAsType(source, R.id.material_view, "field 'materialView'", TextView.class);
    target.questionView = Utils.findRequiredViewAsType(source, R.id.question_view, "field 'questionView'", TextView.class);
    target.controlBar = Utils.findRequiredViewAsType(source, R.id.control_bar, "field 'controlBar'", ViewGroup.class);
    target.inputContainer = Utils.findRequiredViewAsType(source, R.id.input_container, "field 'inputContainer'", ViewGroup.class);
    // Same lookup, cast and listener pattern as submit, but `keyboardView` is cast to `TextView`
    // where the other three are `ImageView`.
    view = Utils.findRequiredView(source, R.id.keyboard_view, "field 'keyboardView' and method 'onKeyboardClicked'");
    target.keyboardView = Utils.castView(view, R.id.keyboard_view, "field 'keyboardView'", TextView.class);
    keyboardClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKeyboardClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_view, "field 'cameraView' and method 'onCameraClicked'");
    target.cameraView = Utils.castView(view, R.id.camera_view, "field 'cameraView'", ImageView.class);
    cameraClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCameraClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_view, "field 'voiceView' and method 'onVoiceClicked'");
    target.voiceView = Utils.castView(view, R.id.voice_view, "field 'voiceView'", ImageView.class);
    voiceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVoiceClicked();
      }
    });
    // The remaining views are stored only and get no listener from this class.
    target.essayVoiceView = Utils.findRequiredViewAsType(source, R.id.essay_voice_view, "field 'essayVoiceView'", EssayVoiceView.class);
    target.essayMaterialPage = Utils.findRequiredViewAsType(source, R.id.essay_material_page, "field 'essayMaterialPage'", EssayExerciseMaterialPage.class);
    target.essayQuestionPage = Utils.findRequiredViewAsType(source, R.id.essay_question_page, "field 'essayQuestionPage'", EssayExerciseQuestionPage.class);
    target.essayAnswerEditPage = Utils.findRequiredViewAsType(source, R.id.essay_answer_edit_page, "field 'essayAnswerEditPage'", EssayExerciseAnswerEditPage.class);
    target.editModeSwitchGroup = Utils.findRequiredViewAsType(source, R.id.edit_mode_switch_group, "field 'editModeSwitchGroup'", Group.class);
    // No type is given here, so `editModeSwitchBg` receives a plain `View` without a cast.
    target.editModeSwitchBg = Utils.findRequiredView(source, R.id.edit_mode_switch_bg, "field 'editModeSwitchBg'");
    target.smartpenEditContainer = Utils.findRequiredViewAsType(source, R.id.smartpen_edit_container, "field 'smartpenEditContainer'", ViewGroup.class);
    target.smartpenStateContainer = Utils.findRequiredViewAsType(source, R.id.smartpen_state_container, "field 'smartpenStateContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before any clearing, so a second call reaches the
    // throw instead of touching the activity again.
    EssayExerciseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is reset, so the activity stops referencing its views
    // after unbinding.
    target.appBar = null;
    target.appbarContainer = null;
    target.backView = null;
    target.scratchView = null;
    target.timerView = null;
    target.downloadView = null;
    target.submitView = null;
    target.moreView = null;
    target.materialView = null;
    target.questionView = null;
    target.controlBar = null;
    target.inputContainer = null;
    target.keyboardView = null;
    target.cameraView = null;
    target.voiceView = null;
    target.essayVoiceView = null;
    target.essayMaterialPage = null;
    target.essayQuestionPage = null;
    target.essayAnswerEditPage = null;
    target.editModeSwitchGroup = null;
    target.editModeSwitchBg = null;
    target.smartpenEditContainer = null;
    target.smartpenStateContainer = null;

    // Detaching the listeners drops their captured `target`; the view references are then cleared
    // too.
    submitClickView.setOnClickListener(null);
    submitClickView = null;
    keyboardClickView.setOnClickListener(null);
    keyboardClickView = null;
    cameraClickView.setOnClickListener(null);
    cameraClickView = null;
    voiceClickView.setOnClickListener(null);
    voiceClickView = null;
  }
}
