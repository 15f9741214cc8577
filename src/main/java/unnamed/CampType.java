package unnamed;


/**
 * The kind of training camp a summary belongs to: 0 the ordinary camp, 1 the hell camp, 2 the
 * sub camp. Each has its own summary background.
 */
public class CampType {
    private final int type;

    private CampType(int type) {
        this.type = type;
    }

    public static CampType of(int type) {
        return new CampType(type);
    }

    public int getType() {
        return type;
    }

    public int getBackgroundRes() {
        switch (type) {
            case 1:
                return R.color.camp_summary_bg_hell;
            case 2:
                return R.color.camp_summary_bg_sub;
            default:
                return R.color.camp_summary_bg;
        }
    }
}
