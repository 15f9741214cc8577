package unnamed;

/**
 * Named only by the older live room's RoomInfo.isClassStart ({@code startTime > aei.a}): the start
 * time a room that has not begun carries.
 */
public final class aei {
    public static final long a = 0;

    private aei() {
    }
}
