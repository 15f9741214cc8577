package com.vallenix.android.common.font;

import unnamed.FontSizeStore;

/**
 * The reading font size of the older screens, in sp. It is kept as the newer app's reading font
 * level (FontSizeStore, 1 small to 3 large), so both kinds of screens read in the same size.
 */
public class FontPlugin {

    /** The sp size of each level, level 1 first. */
    private static final int[] SIZES = {15, 17, 20};

    private static final FontPlugin INSTANCE = new FontPlugin();

    public static FontPlugin getInstance() {
        return INSTANCE;
    }

    /** The current size in sp. */
    public int getSize() {
        return sizeOf(FontSizeStore.getInstance().getFontSize());
    }

    /** Keeps the level nearest to size (sp). */
    public void changeSize(int size) {
        FontSizeStore.getInstance().setFontSize(levelOf(size));
    }

    /** The sp size of a level (1 to 3). */
    public static int sizeOf(int level) {
        return SIZES[Math.max(1, Math.min(SIZES.length, level)) - 1];
    }

    /** The level (1 to 3) whose size is nearest to size (sp). */
    public static int levelOf(int size) {
        int best = 0;
        for (int i = 1; i < SIZES.length; i++) {
            if (Math.abs(SIZES[i] - size) < Math.abs(SIZES[best] - size)) {
                best = i;
            }
        }
        return best + 1;
    }
}
