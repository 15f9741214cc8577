/*
 * Defines rectangular regions on a smart-pen page, read as fractions of the paper size and
 * converted to millimetres. A Gson deserializer picks the concrete subclass from the bookType
 * field and converts units. An index groups areas by page ID and finds the area that contains a
 * pen point. Areas must be converted before they are indexed, since sorting and search read only
 * the millimetre fields.
 */
package com.vallenix.android.smartpen.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.smartpen.table.FbPointBean;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils2;
import unnamed.JsonUtils;

/**
 * 题目的区域信息对象
 */
public abstract class PageAreaInfo extends BaseData {

    public static final int PAGE_TYPE_UNKNOWN = 0;
    public static final int PAGE_TYPE_MATERIAL = 1;
    public static final int PAGE_TYPE_WRITING_ANSWER_SHEET = 2;
    public static final int PAGE_TYPE_QUESTION = 3;
    public static final int PAGE_TYPE_OPTION_ANSWER_SHEET= 4;

    public int courseId;
    public long bookId;
    public long sheetId;
    public long questionId;
    public long pageId;

    public int pageType;

    /**
     * Read from JSON bookType; the deserializer uses the same field to choose the subclass.
     */
    @SerializedName("bookType")
    public int areaType;

    @SerializedName("pageNum")
    public int pageIndex;


    /**
     * 百分比坐标
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    /**
     * 用mm为单位的坐标
     */
    public float startXMm;
    public float startYMm;
    public float endXMm;
    public float endYMm;

    /**
     * 将百分比坐标转换成mm为单位的坐标
     */
    public void convertUnit() {
        // Fractions are scaled by the paper size for pageType; e.g. startX 0.25 on paper 200 mm
        // wide gives startXMm 50.
        float width = FbPointBean.getPaperWidth(pageType);
        float height = FbPointBean.getPaperHeight(pageType);
        startXMm = startX * width;
        startYMm = startY * height;
        endXMm = endX * width;
        endYMm = endY * height;
    }

    public float widthMm() {
        return endXMm - startXMm;
    }

    public float heightMm() {
        return endYMm - startYMm ;
    }

    /**
     * 实现区域信息自定义反序列化，方法parseArea定义具体的反序列化逻辑
     */
    public static class PageAreaInfoDeserializer implements JsonDeserializer<PageAreaInfo> {

        @Override
        public PageAreaInfo deserialize(JsonElement jsonElement, Type type,
                                        JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            return parseArea(jsonElement, type,
                    jsonDeserializationContext);
        }

        public PageAreaInfo parseArea(JsonElement jsonElement,
                                      Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            PageAreaInfo resultArea = null;
            // If bookType is absent, get returns null and this line throws a NullPointerException.
            int areaType = jsonElement.getAsJsonObject().get("bookType").getAsInt();
            Gson gson = JsonUtils.getGson();

            // 类型4为选项组
            if (4 == areaType) {
                resultArea = gson.fromJson(jsonElement, OptionGroupAreaInfo.class);
            } else {
                resultArea = gson.fromJson(jsonElement, DefaultPageAreaInfo.class);
            }
            // Every deserialized area leaves here with millimetre coordinates, and the
            // OptionGroupAreaInfo override also fills its gap.
            resultArea.convertUnit();
            return resultArea;
        }
    }


    /**
     * 按页和坐标查找区域的辅助类
     */
    public static class PageAreaIndex<T extends PageAreaInfo> {

        // 按pageId分组，每组按坐标排序
        private Map<Long, T[]> areasByPageId = new HashMap<Long, T[]>();

        /**
         * First groups areas by pageId, then sorts each group top to bottom and, within a row,
         * left to right, which is the order findArea's binary search depends on.
         */
        public PageAreaIndex(List<T> list, Class<T> clazz) {
            Map<Long, List<T>> areasByPageIdList = new HashMap<Long, List<T>>();
            for (int i = 0; i < list.size(); i++) {
                T area = list.get(i);
                List<T> seriesList = areasByPageIdList.get(area.pageId);
                if (null == seriesList) {
                    seriesList = new ArrayList<T>();
                    areasByPageIdList.put(area.pageId, seriesList);
                }
                seriesList.add(area);
            }
            for (Long pageId : areasByPageIdList.keySet()) {
                // Array.newInstance gives the array the runtime type T[], so the cast when storing
                // it and the arrays handed out by getAreasByPageId hold the real element class.
                PageAreaInfo[] array = areasByPageIdList.get(pageId).toArray((T[]) Array.newInstance(clazz, 0));
                Arrays.sort(array, new Comparator<PageAreaInfo>() {
                    @Override
                    public int compare(PageAreaInfo areaInfo1, PageAreaInfo areaInfo2) {
                        if (areaInfo1.startYMm != areaInfo2.startYMm) {
                            return areaInfo1.startYMm > areaInfo2.startYMm ? 1 : -1;
                        }
                        return areaInfo1.startXMm > areaInfo2.startXMm ? 1 : -1;
                    }
                });
                areasByPageId.put(pageId, (T[])array);
            }
        }

        /**
         * 通过点录坐标信息查询区域信息，返回包含该点的区域，返回null表示找不到匹配的区域。
         */
        public T findArea(FbPointBean point) {
            // Looks up the point's page by its smartpenPageId, which must equal the pageId of the
            // indexed areas.
            T[] areas = areasByPageId.get(point.smartpenPageId);
            if (CollectionUtils2.isEmpty(areas)) {
                return null;
            }

            // Wraps the point as a zero-size area so the search can compare it with the stored
            // areas through one comparator.
            PageAreaInfo pointArea = new DefaultPageAreaInfo();
            pointArea.startXMm = point.x;
            pointArea.endXMm = point.x;
            pointArea.startYMm = point.y;
            pointArea.endYMm = point.y;

            // Arrays.binarySearch passes the array element as o1 and the point as o2. The
            // comparator returns 0 when the area contains the point. Otherwise it orders by row if
            // the point lies outside the area's y range, and by column if it does not.
            int index = Arrays.binarySearch(areas, pointArea, new Comparator<PageAreaInfo>() {

                @Override
                public int compare(PageAreaInfo o1, PageAreaInfo o2) {
                    boolean xContain = o2.startXMm >= o1.startXMm && o2.endXMm <= o1.endXMm;
                    boolean yContain = o2.startYMm >= o1.startYMm && o2.endYMm <= o1.endYMm;
                    if (xContain && yContain) {
                        return 0;
                    }

                    if (!yContain) {
                        return o1.startYMm > o2.startYMm ? 1 : -1;
                    }

                    return o1.startXMm > o2.startXMm ? 1 : -1;
                }
            });
            // A negative index means no area on the page contains the point.
            return index < 0 ? null : areas[index];
        }

        /**
         * Returns the internal map itself, so changes made by the caller affect later lookups.
         */
        public Map<Long, T[]> getAreasByPageId() {
            return areasByPageId;
        }
    }
}
