/*
 * Binds the practice screen's views into fields of CardPractiseActivity and releases them, under
 * ButterKnife's Unbinder contract. The constructor resolves every id against the source view in
 * one pass and assigns the fields directly. If the layout lacks any one of these ids, or gives one
 * a different view class, construction throws before the activity can use any field. unbind()
 * clears the stored target and then sets each bound field back to null, so callers must construct
 * first and unbind at most once. Custom types such as CustomViewPager, SoundWave and SVGAImageView
 * must match the layout exactly.
 */
package com.vallenix.android.module.zhaojiao.kpxx.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.widget.CustomViewPager;
import com.vallenix.android.ui.SoundWave;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;

public class CardPractiseActivity_ViewBinding implements Unbinder {
    /**
     * Set once by the constructor and cleared by unbind(); a null value means the bindings are
     * already released.
     */
    private CardPractiseActivity target;

    public CardPractiseActivity_ViewBinding(CardPractiseActivity target, View source) {
        this.target = target;

        // viewMicro comes from R.id.speech_input_btn, and soundWave below comes from
        // R.id.speech_input_wave. These ids do not follow the field names, so search by id when
        // editing the layout.
        target.viewMicro = Utils.findRequiredViewAsType(source, R.id.speech_input_btn, "field 'viewMicro'", ImageView.class);
        // viewEye and viewJaw must be SVGAImageView instances in the layout;
        // findRequiredViewAsType casts to the given class and otherwise throws with the field name
        // in its message.
        target.viewEye = Utils.findRequiredViewAsType(source, R.id.viewEye, "field 'viewEye'", SVGAImageView.class);
        // viewContent is typed CustomViewPager here, while CardDetailActivity binds a field of the
        // same name as ConstraintLayout, so the same id name must resolve to a different view
        // class in each activity's layout.
        target.viewContent = Utils.findRequiredViewAsType(source, R.id.viewContent, "field 'viewContent'", CustomViewPager.class);
        target.soundWave = Utils.findRequiredViewAsType(source, R.id.speech_input_wave, "field 'soundWave'", SoundWave.class);
        target.viewEyeClose = Utils.findRequiredViewAsType(source, R.id.viewEyeClose, "field 'viewEyeClose'", ImageView.class);
        target.viewSpeechInput = Utils.findRequiredViewAsType(source, R.id.viewSpeechInput, "field 'viewSpeechInput'", TextView.class);
        target.viewOval = Utils.findRequiredViewAsType(source, R.id.viewOval, "field 'viewOval'", ImageView.class);
        // Fields bound with plain findRequiredView, such as viewBottomSpeech, receive a View, so
        // the activity fields must be declared as View or a supertype.
        target.viewBottomSpeech = Utils.findRequiredView(source, R.id.viewBottomSpeech, "field 'viewBottomSpeech'");
        target.viewCover = Utils.findRequiredView(source, R.id.viewCover, "field 'viewCover'");
        target.viewProgressCover = Utils.findRequiredView(source, R.id.viewProgressCover, "field 'viewProgressCover'");
        target.ivPause = Utils.findRequiredViewAsType(source, R.id.ivPause, "field 'ivPause'", ImageView.class);
        target.viewNext = Utils.findRequiredView(source, R.id.viewNext, "field 'viewNext'");
        target.viewRoot = Utils.findRequiredViewAsType(source, R.id.viewRoot, "field 'viewRoot'", ViewGroup.class);
        target.viewPauseGroup = Utils.findRequiredView(source, R.id.viewPauseGroup, "field 'viewPauseGroup'");
        target.viewContinueStudy = Utils.findRequiredViewAsType(source, R.id.viewContinueStudy, "field 'viewContinueStudy'", TextView.class);
        target.viewStopStudy = Utils.findRequiredViewAsType(source, R.id.viewStopStudy, "field 'viewStopStudy'", TextView.class);
        target.viewJaw = Utils.findRequiredViewAsType(source, R.id.viewJaw, "field 'viewJaw'", SVGAImageView.class);
        target.viewInfo = Utils.findRequiredViewAsType(source, R.id.viewInfo, "field 'viewInfo'", TextView.class);
        target.viewTop = Utils.findRequiredView(source, R.id.viewTop, "field 'viewTop'");
        target.viewInputContainer = Utils.findRequiredView(source, R.id.viewInputContainer, "field 'viewInputContainer'");
        target.viewInputBottom = Utils.findRequiredView(source, R.id.viewInputBottom, "field 'viewInputBottom'");
        target.viewKeyBoardIcon = Utils.findRequiredViewAsType(source, R.id.viewKeyBoardIcon, "field 'viewKeyBoardIcon'", ImageView.class);
        target.viewKeyBoardArea = Utils.findRequiredView(source, R.id.viewKeyBoardArea, "field 'viewKeyBoardArea'");
        target.viewKeyBoard = Utils.findRequiredViewAsType(source, R.id.viewKeyBoard, "field 'viewKeyBoard'", TextView.class);
        target.viewInput = Utils.findRequiredViewAsType(source, R.id.viewInput, "field 'viewInput'", EditText.class);
        target.viewInputSend = Utils.findRequiredView(source, R.id.viewInputSend, "field 'viewInputSend'");
        target.viewInputTop = Utils.findRequiredView(source, R.id.viewInputTop, "field 'viewInputTop'");
        target.viewStudyMode = Utils.findRequiredViewAsType(source, R.id.viewStudyMode, "field 'viewStudyMode'", ImageView.class);
        target.viewBg = Utils.findRequiredView(source, R.id.viewBg, "field 'viewBg'");
        target.viewTodayTask = Utils.findRequiredView(source, R.id.viewTodayTask, "field 'viewTodayTask'");
        target.viewSpeechContainer = Utils.findRequiredView(source, R.id.viewSpeechContainer, "field 'viewSpeechContainer'");
        target.viewListenContainer = Utils.findRequiredView(source, R.id.viewListenContainer, "field 'viewListenContainer'");
        target.viewListenProgressInfoBg = Utils.findRequiredView(source, R.id.viewListenProgressInfoBg, "field 'viewListenProgressInfoBg'");
        target.viewListenProgressBg = Utils.findRequiredView(source, R.id.viewListenProgressBg, "field 'viewListenProgressBg'");
        target.viewAudioManager = Utils.findRequiredViewAsType(source, R.id.viewAudioManager, "field 'viewAudioManager'", ImageView.class);
        target.viewListenProgressCover = Utils.findRequiredViewAsType(source, R.id.viewListenProgressCover, "field 'viewListenProgressCover'", ImageView.class);
        target.viewListenProgressInfo = Utils.findRequiredViewAsType(source, R.id.viewListenProgressInfo, "field 'viewListenProgressInfo'", TextView.class);
        target.viewLeftSpeed = Utils.findRequiredViewAsType(source, R.id.viewLeftSpeed, "field 'viewLeftSpeed'", TextView.class);
        target.viewRightSpeed = Utils.findRequiredViewAsType(source, R.id.viewRightSpeed, "field 'viewRightSpeed'", TextView.class);
        // zjkpxx_audio_pre and zjkpxx_audio_next are filled from R.id.viewAudioPre and
        // R.id.viewAudioNext, another place where field and id names differ.
        target.zjkpxx_audio_pre = Utils.findRequiredView(source, R.id.viewAudioPre, "field 'zjkpxx_audio_pre'");
        target.zjkpxx_audio_next = Utils.findRequiredView(source, R.id.viewAudioNext, "field 'zjkpxx_audio_next'");
        target.viewSettingMore = Utils.findRequiredViewAsType(source, R.id.viewSettingMore, "field 'viewSettingMore'", ImageView.class);
        // This is the last lookup; adding a binding means adding its assignment here and its
        // matching null in unbind().
        target.viewPauseContainer = Utils.findRequiredView(source, R.id.viewPauseContainer, "field 'viewPauseContainer'");
    }

    @Override
    public void unbind() {
        // Copied into a local so the field can be cleared first while the views are still released
        // through the local.
        CardPractiseActivity target = this.target;
        // Guards against a double unbind(), since the first call leaves this.target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here in the same order, so the activity
        // holds no view references after unbinding. A field left out here would keep its view
        // referenced for as long as the activity lives.
        target.viewMicro = null;
        target.viewEye = null;
        target.viewContent = null;
        target.soundWave = null;
        target.viewEyeClose = null;
        target.viewSpeechInput = null;
        target.viewOval = null;
        target.viewBottomSpeech = null;
        target.viewCover = null;
        target.viewProgressCover = null;
        target.ivPause = null;
        target.viewNext = null;
        target.viewRoot = null;
        target.viewPauseGroup = null;
        target.viewContinueStudy = null;
        target.viewStopStudy = null;
        target.viewJaw = null;
        target.viewInfo = null;
        target.viewTop = null;
        target.viewInputContainer = null;
        target.viewInputBottom = null;
        target.viewKeyBoardIcon = null;
        target.viewKeyBoardArea = null;
        target.viewKeyBoard = null;
        target.viewInput = null;
        target.viewInputSend = null;
        target.viewInputTop = null;
        target.viewStudyMode = null;
        target.viewBg = null;
        target.viewTodayTask = null;
        target.viewSpeechContainer = null;
        target.viewListenContainer = null;
        target.viewListenProgressInfoBg = null;
        target.viewListenProgressBg = null;
        target.viewAudioManager = null;
        target.viewListenProgressCover = null;
        target.viewListenProgressInfo = null;
        target.viewLeftSpeed = null;
        target.viewRightSpeed = null;
        target.zjkpxx_audio_pre = null;
        target.zjkpxx_audio_next = null;
        target.viewSettingMore = null;
        target.viewPauseContainer = null;
    }
}
