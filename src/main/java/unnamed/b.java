package unnamed;

/**
 * Named only by the older live room's RoomInfo.getMicNickname ({@code b.a.d(nickname)}): a text
 * check that, when it holds, makes the uid stand for the nickname, i.e. the text is empty.
 */
public final class b {
    private b() {
    }

    public static final class a {
        private a() {
        }

        public static boolean d(CharSequence text) {
            return text == null || text.length() == 0;
        }
    }
}
