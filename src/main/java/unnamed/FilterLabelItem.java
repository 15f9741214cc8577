/*
 * Data for one filter label row. viewType picks the row layout: 0 title, 1 normal, 2 divider.
 */
package unnamed;

public class FilterLabelItem {
    /**
     * 筛选项条目类型, 对应viewType, 有如下取值：title/divider/normal
     */
    public int viewType;
    public boolean selected;
    public boolean enabled;

    public String title;
    public String key;
    public String value;
}
