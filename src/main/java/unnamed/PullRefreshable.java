package unnamed;

/** A page whose pull-to-refresh its host can switch on and off. */
public interface PullRefreshable {
    void setRefreshEnabled(boolean enabled);

    default boolean isRefreshable() {
        return true;
    }
}
