/*
 * Tracks live media players by id and sends play and error events to RemoteLogger. register and
 * unregister keep three static collections in step under the class lock. Each logged event carries
 * the url, the page, a logVersion tag and a summary of every registered player; error events also
 * carry a stack trace.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MediaPlayerTracker {

    private static Set<String> playerIds = new HashSet<>();
    /**
     * pageByUrl is keyed by player id, like urlById.
     */
    private static Map<String, String> pageByUrl = new HashMap<>();
    private static Map<String, String> urlById = new HashMap<>();

    /**
     * An id that CollectionUtils2 treats as empty is ignored, and registering the same id again
     * replaces its url and page.
     */
    public static synchronized void register(String url, String id, String page) {
        if (CollectionUtils2.isEmpty(id)) {
            return;
        }
        playerIds.add(id);
        pageByUrl.put(id, page);
        urlById.put(id, url);
    }

    public static synchronized void unregister(String id) {
        if (CollectionUtils2.isEmpty(id)
                || CollectionUtils2.isEmpty(playerIds)) {
            return;
        }
        playerIds.remove(id);
        pageByUrl.remove(id);
        urlById.remove(id);
    }

    public static void trackPlay(String url, String event, String page) {
        if (CollectionUtils2.isEmpty(url)) {
            return;
        }
        HashMap<String, String> extraMap = new HashMap<>();
        extraMap.put("url", url);
        extraMap.put("page", page);
        extraMap.put("players", describePlayers());
        // trackPlay and trackError are not synchronized themselves; only the player summary is
        // read under the class lock.
        RemoteLogger.getInstance().log("FbMediaTrackUtils", addLogVersion(extraMap), event);
    }

    public static void trackError(String url, Throwable t, String event, String page) {
        if (CollectionUtils2.isEmpty(url)) {
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("url", url);
        extra.put("exception", ExceptionUtils.stackTraceToString(t));
        extra.put("page", page);
        extra.put("players", describePlayers());
        RemoteLogger.getInstance().log("FbMediaTrackUtils", addLogVersion(extra), event);
    }

    private static HashMap<String, String> addLogVersion(HashMap<String, String> map) {
        if (map != null) {
            map.put("logVersion", "6.3.1_hotfix1");
        }
        return map;
    }

    /**
     * For id "p.Video1", url "u" and a page made of the stripped prefix plus "x.Main", this gives
     * "(1)[u|Video1|x.Main]".
     */
    private static synchronized String describePlayers() {
        return String.format("(%d)%s", playerIds.size(),
                buildPlayerList(playerIds, pageByUrl, urlById));
    }

    private static String buildPlayerList(Set<String> playerIds, Map<String, String>
            pageByUrl, Map<String, String> uriById) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (CollectionUtils2.isNotEmpty(playerIds)) {
            for (String playerId : playerIds) {
                // The first entry follows "[" alone, so a comma goes before every later entry.
                if (sb.length() > 1) {
                    sb.append(",");
                }
                String page = pageByUrl.get(playerId);
                if (CollectionUtils2.isNotEmpty(page)) {
                    page = page.replace("com.vallenix.android.", "");
                }
                // A missing url or page prints as "null" through string concatenation.
                sb.append("" + uriById.get(playerId)).append("|");
                sb.append(shortName(playerId)).append("|");
                sb.append("" + page);
            }
        }
        sb.append("]");
        return sb.toString();
    }

    private static String shortName(String name) {
        if (CollectionUtils2.isEmpty(name)) {
            return name;
        }
        int index = name.lastIndexOf(".");
        // Keeps the part after the last dot only when that dot is neither first nor last:
        // "a.b.Player" gives "Player", while ".x" and "x." stay as they are.
        if (index > 0 && index < name.length() - 1) {
            name = name.substring(index + 1);
        }
        return name;
    }
}
