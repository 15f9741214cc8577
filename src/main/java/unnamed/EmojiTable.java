/*
 * Holds the bracketed text tokens for 17 emojis as a public array in a fixed order.
 */
package unnamed;

public class EmojiTable {

    public static String[] emojiNames = new String[] {
            "[可爱]", "[惊讶]", "[难过]", "[疑问]",
            "[挑逗]", "[微笑]", "[睡觉]", "[亲亲]",
            "[呆]", "[大笑]", "[奋斗]", "[鼓掌]",
            "[花痴]", "[嘘]", "[拜拜]", "[OK]", "[花]"
    };

}
