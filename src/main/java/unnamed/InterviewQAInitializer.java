/*
 * Sets up the interview module once: the upload database, the socket's EXERCISE message type, and
 * the upload manager.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.module.interview_qa.data.SocketExercise;

public class InterviewQAInitializer {

    private static InterviewQAInitializer instance;

    private InterviewQAInitializer() {
    }

    public static InterviewQAInitializer getInstance() {
        if (instance == null) {
            synchronized (InterviewQAInitializer.class) {
                if (instance == null) {
                    instance = new InterviewQAInitializer();
                }
            }
        }
        return instance;
    }

    private boolean initialized = false;

    public void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before the work, so later calls return early even if this one throws.
        initialized = true;
        // The database must exist before UploadManager.init, which fetches its DAO from
        // UploadDbHelper.
        initDatabase(context);
        CometManager.getInstance().getSocket().registerMessageType("EXERCISE", SocketExercise.class);
        UploadManager.getInstance().init(context);
    }

    private void initDatabase(Context context) {
        UploadDbHelper.init(context);
    }
}
