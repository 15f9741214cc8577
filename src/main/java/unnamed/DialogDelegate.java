package unnamed;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment's lifecycle delegate; also sends the dialog's button and cancel intents as
 * local broadcasts.
 */
public class DialogDelegate extends ExportItem {

    public <T extends DialogFragment & ActivityContainer> DialogDelegate(T dialog) {
        super(dialog);
    }

    public void sendBroadcast(IntentWrapper intent) {
        LocalBroadcast.getInstance(getActivity()).sendBroadcast(intent.getIntent());
    }
}
