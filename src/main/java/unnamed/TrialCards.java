package unnamed;

/**
 * The member centre's free-trial card: its callback runs once a trial has been claimed.
 */
public class TrialCards {

    public interface TrialCallback extends MemberStateNotifier.Listener {
    }
}
