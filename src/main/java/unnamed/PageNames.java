package unnamed;

/** The page name that events report as current_page for a feed tab. */
public class PageNames {

    /** Tab 0 is the recommend feed, 4 the question feed and 5 the zhaokao feed; other tabs give "". */
    public static String of(int pageType) {
        switch (pageType) {
            case 0:
                return "推荐";
            case 4:
                return "问答";
            case 5:
                return "招考";
            default:
                return "";
        }
    }
}
