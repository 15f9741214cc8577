package unnamed;

import android.content.Context;

@Deprecated
public class TkSchemeHandler implements SchemeHandler {

    @Override
    public boolean handleUri(Context context, String uri) {
        String prefix = CourseManager.getInstance().getCurrentPrefix();
        // Matching is exact, so a query string or trailing slash is not handled, and a null uri
        // throws.
        if (uri.equals("tk://jams/latest")) {
            MkdsEnrollManager.MkdsEnrollRouter.openEnrollList(context, prefix);
            return true;
        } else if (uri.equals("tk://forecast/latest")) {
            GufenRouter.openHome(context, prefix);
            return true;
        }
        return false;
    }
}
