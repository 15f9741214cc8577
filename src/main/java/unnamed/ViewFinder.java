package unnamed;

import android.view.View;

/**
 * The optional view lookup of the {@code *_ViewBinding} classes, which ButterKnife's Utils lacks: it returns
 * null when the id is absent. {@code who} names the bound field ("field 'x'").
 */
public class ViewFinder {

    protected ViewFinder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findOptionalView(View source, int id, String who) {
        return (T) source.findViewById(id);
    }
}
