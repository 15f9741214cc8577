/*
 * Minimal view of a group, giving its ID and display name. GroupItem implements it.
 */
package unnamed;

/**
 * 提供群组的预览信息，比如群标识、群名称。
 */
public interface GroupSummary {

    String getIdentify();

    String getName();
}
