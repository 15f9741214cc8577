package com.vallenix.android.kefu.chat.emoticon;

/**
 * One emoji of the helpdesk chat: the text that stands for it in a message and its picture.
 */
public class EaseEmojicon {

    private final int iconRes;
    private final String emojiText;

    public EaseEmojicon(int iconRes, String emojiText) {
        this.iconRes = iconRes;
        this.emojiText = emojiText;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getEmojiText() {
        return emojiText;
    }
}
