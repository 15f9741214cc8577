package unnamed;

/**
 * Exposes a source name and accepts a Boolean consumer through setOnChanged.
 */
public interface WordSource {

    void setOnChanged(ValueConsumer<Boolean> onChanged);

    String getSourceName();
}
