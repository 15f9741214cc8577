/*
 * Picks a media resource by the first accepted format in priority order.
 */
package unnamed;

import com.vallenix.android.business.ke.data.MediaMeta;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 媒体资源选择
 */
public class MediaMetaPicker {

    /**
     * 根据格式选择媒体资源
     *
     * @param metas 资源列表
     * @param formats 可以接受的清晰度，按照优先级排序
     * @return 返回第一个满足条件的资源
     */
    public static MediaMeta pickByFormat(List<MediaMeta> metas, List<Integer> formats) {
        Map<Integer, MediaMeta> map = new HashMap<>();
        for (MediaMeta meta : metas) {
            // If two metas share a format, the later one in the list wins.
            map.put(meta.getFormat(), meta);
        }

        MediaMeta result = null;
        for (int format : formats) {
            if (map.containsKey(format)) {
                result = map.get(format);
                break;
            }
        }
        // Returns null when no format matches or when either list is empty.
        return result;
    }
}
