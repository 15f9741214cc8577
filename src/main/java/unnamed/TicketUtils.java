package unnamed;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.module.video.data.Ticket;

/**
 * Readies the tickets the live and replay engines enter a room with.
 */
public class TicketUtils {

    /** Replay tickets are of type 1 and sent as a student (user type 2), as the offline player builds them. */
    private static final int TYPE_REPLAY = 1;
    private static final int USER_TYPE_STUDENT = 2;

    /** A ticket fetched from the server gets the app's version; the same ticket is returned. */
    public static Ticket prepare(Ticket ticket) {
        ticket.setAppVersion(FbAppConfig.getInstance().getVersionName());
        return ticket;
    }

    /** The local ticket of a replay, which needs no request: the id, with the app's version. */
    public static Ticket createTicket(long id) {
        Ticket ticket = new Ticket(FbAppConfig.getInstance().getVersionName());
        ticket.setId((int) id);
        ticket.setType(TYPE_REPLAY);
        ticket.setUserType(USER_TYPE_STUDENT);
        return ticket;
    }
}
