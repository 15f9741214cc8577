/*
 * Maps markup tag names to numeric type ids for the lexer and handlers. TagResolver's default
 * methods delegate to the static lookups, so an implementation can override either direction to
 * change the tag set. An unknown name maps to -1 and an unknown type to "".
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class UbbTags {

    /**
     * Ids are grouped in ranges by kind of tag: 1 paragraph, 11–16 inline styles, 21–23 images, 31
     * tex, 41–43 inputs and media, 91 line break, 101 annotation, 201–221 formula parts.
     */
    public static final int TYPE_P = 1,   //p
            TYPE_B = 11,   //b
            TYPE_I = 12,   //i
            TYPE_U = 13,   //u
            TYPE_UD = 14,   //ud
            TYPE_EM = 15,   //em
            TYPE_COLOR = 16,   //color
            TYPE_IMG = 21,   //img
            TYPE_IMGSPAN = 22,   //imgspan_
            TYPE_FLOAT = 23,   //float_
            TYPE_TEX = 31,   //tex
            TYPE_NUM = 41,   //num
            TYPE_INPUT = 42,   //input
            TYPE_AUDIO_PLAYER = 43,   // 音频播放器
            TYPE_BR = 91,   //br
            TYPE_ANN = 101, // 批注
            // latex or blank
            TYPE_FORMULA = 201, // 公式
            TYPE_FPUT = 211,
            TYPE_FBLANK = 221; // 题空

    /**
     * Lookups are exact and case-sensitive, so "B" is unknown.
     */
    private static Map<String, Integer> tagTypes = new HashMap<String, Integer>();

    static {
        tagTypes.put( "p", TYPE_P);
        tagTypes.put( "b", TYPE_B);
        tagTypes.put( "i", TYPE_I);
        tagTypes.put( "u", TYPE_U);
        tagTypes.put( "ud", TYPE_UD);
        tagTypes.put( "em", TYPE_EM);
        tagTypes.put( "color", TYPE_COLOR);
        tagTypes.put( "img", TYPE_IMG);
        tagTypes.put( "imgspan_", TYPE_IMGSPAN);
        tagTypes.put( "float_", TYPE_FLOAT);
        tagTypes.put( "tex", TYPE_TEX);
        tagTypes.put( "num", TYPE_NUM);
        tagTypes.put( "input", TYPE_INPUT);
        // The markup names are the map keys, not the constant names: "[audio]" resolves to 43, and
        // "flatex" and "foption" resolve to 201 and 211.
        tagTypes.put( "audio", TYPE_AUDIO_PLAYER);
        tagTypes.put( "br", TYPE_BR);
        tagTypes.put( "ann", TYPE_ANN);

        tagTypes.put( "flatex", TYPE_FORMULA);
        tagTypes.put( "foption", TYPE_FPUT);
        tagTypes.put( "fblank", TYPE_FBLANK);
    }

    /**
     * The shared default resolver; it overrides nothing.
     */
    public static TagResolver resolver = new TagResolver() {};

    private static int typeOf(String name) {
        Integer key = tagTypes.get(name);
        return key != null ? key : -1;
    }

    private static String nameOf(int type) {
        // Linear search by value; the ids are all distinct, so at most one entry can match.
        for(Map.Entry<String, Integer> item : tagTypes.entrySet()) {
            if (item.getValue() == type) {
                return item.getKey();
            }
        }
        return "";
    }

    public interface TagResolver {
        default int typeOf(String name) {
            return UbbTags.typeOf(name);
        }
        default String nameOf(int type) {
            return UbbTags.nameOf(type);
        }
    }
}
