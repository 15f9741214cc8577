/*
 * Challenge result that adds the audio and image URLs for the streak feedback to the shared
 * question state.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.challenge;

import com.vallenix.android.module.kaoyan.reciteword.question.base.BaseWordQuestion;

import java.io.Serializable;

import lombok.Getter;

public class ChallengeQuestion extends BaseWordQuestion implements Serializable {

    // 用户听到的语音文案
    @Getter
    private String continuousRightCntAudioUrl;
    // 用户看到的图片文案
    @Getter
    private String continuousRightCntImageUrl;

}
