package unnamed;

/**
 * Told when the user's member state has changed (e.g. a free trial was claimed).
 */
public class MemberStateNotifier {

    public interface Listener {
        void onMemberStateChange();
    }
}
