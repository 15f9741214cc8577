package com.vallenix.android.im.timchat.model;

import com.vallenix.android.common.data.BaseData;

/**
 * A prompt shown above the chat input of a conversation.
 */
public class Prompt extends BaseData {
}
