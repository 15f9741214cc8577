package unnamed;

import android.view.View;

/**
 * Clicks on the member centre's cards that the page handles itself, with the card's jump path.
 */
public class RightsListeners {

    public interface OnDailyCramClickListener {
        void onClickDailyCram(View view, String jumpPath);
    }

    public interface OnAssistantTeacherClickListener {
        void onClick(View view, String jumpPath);
    }
}
