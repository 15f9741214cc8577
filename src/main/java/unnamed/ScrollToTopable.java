package unnamed;

/**
 * 滚动到顶部
 */
public interface ScrollToTopable {

    /**
     * 将指定的子页面滚动到顶部
     *
     * @param index 子页面的索引
     */
    void scrollChildToTop(int index);
}
