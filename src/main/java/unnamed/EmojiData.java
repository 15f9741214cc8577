/*
 * Builds the chat's emoticon list by pairing two parallel arrays by index, the i-th text with the
 * i-th drawable.
 */
package unnamed;

import com.vallenix.android.im.R;
import com.vallenix.android.kefu.chat.emoticon.EaseEmojicon;

/**
 * The helpdesk chat's emoji set (the Easemob default one): each emoji text with its picture.
 */
public class EmojiData {

    /**
     * The order matters: a text's index picks its picture in ICONS, so both arrays must keep the
     * same length (35 each) and the same order.
     */
    private static final String[] TEXTS = {
            "[):]", "[:D]", "[;)]", "[:-o]", "[:p]", "[(H)]", "[:@]", "[:s]", "[:$]", "[:(]",
            "[:'(]", "[:|]", "[(a)]", "[8o|]", "[8-|]", "[+o(]", "[<o)]", "[|-)]", "[*-)]", "[:-#]",
            "[:-*]", "[^o)]", "[8-)]", "[(|)]", "[(u)]", "[(S)]", "[(*)]", "[(#)]", "[(R)]", "[({)]",
            "[(})]", "[(k)]", "[(F)]", "[(W)]", "[(D)]"
    };

    private static final int[] ICONS = {
            R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4, R.drawable.ee_5,
            R.drawable.ee_6, R.drawable.ee_7, R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10,
            R.drawable.ee_11, R.drawable.ee_12, R.drawable.ee_13, R.drawable.ee_14, R.drawable.ee_15,
            R.drawable.ee_16, R.drawable.ee_17, R.drawable.ee_18, R.drawable.ee_19, R.drawable.ee_20,
            R.drawable.ee_21, R.drawable.ee_22, R.drawable.ee_23, R.drawable.ee_24, R.drawable.ee_25,
            R.drawable.ee_26, R.drawable.ee_27, R.drawable.ee_28, R.drawable.ee_29, R.drawable.ee_30,
            R.drawable.ee_31, R.drawable.ee_32, R.drawable.ee_33, R.drawable.ee_34, R.drawable.ee_35
    };

    /**
     * A new array is built on each call, so one caller changing it does not affect another.
     */
    public static EaseEmojicon[] getEmojicons() {
        // The length comes from TEXTS, so ICONS must be at least as long or the loop fails on the
        // missing index.
        EaseEmojicon[] emojicons = new EaseEmojicon[TEXTS.length];
        for (int i = 0; i < TEXTS.length; i++) {
            // For example, index 0 pairs "[):]" with ee_1, and index 34 pairs "[(D)]" with ee_35.
            emojicons[i] = new EaseEmojicon(ICONS[i], TEXTS[i]);
        }
        return emojicons;
    }
}
