/*
 * Default-on feature switches for a feed card: commenting, sharing, collecting, reporting,
 * following, folding the body, and showing topic, images and author. Every method returns true
 * except getMaxContentLines, which returns 7, so an implementer overrides only what it turns off.
 */
package unnamed;

public interface FeedCardConfig {

    default boolean isCommentable() {
        return true;
    }

    default boolean isShareable() {
        return true;
    }

    default boolean isCollectable() {
        return true;
    }

    default boolean isReportable() {
        return true;
    }

    default boolean isFollowable() {
        return true;
    }

    /**
     * 正文能否折叠展开
     * @return true可折叠展开，false不可折叠展开当内容过长时也不折叠
     */
    default boolean isExpandable() {
        return true;
    }

    /**
     * 底部是否展现相关小组信息
     * @return 是否展现相关小组
     */
    default boolean isTopicVisible() {
        return true;
    }

    /**
     * 折叠时显示正文行数，若不可折叠，此值无效
     * @return 正文默认显示行数
     */
    default int getMaxContentLines() {
        return 7;
    }

    default boolean isImageVisible() {
        return true;
    }

    default boolean isAuthorVisible() {
        return true;
    }

}
