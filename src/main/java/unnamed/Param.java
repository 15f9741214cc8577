package unnamed;

import android.util.Pair;

/**
 * A key and value held in an Android Pair and exposed through KeyValue; the no-argument form holds
 * two empty strings.
 */
public class Param extends Pair<String, String> implements KeyValue {
    public Param() {
        super("", "");
    }

    public Param(String key, String value) {
        super(key, value);
    }

    @Override
    public String getKey() {
        return first;
    }

    @Override
    public String getValue() {
        return second;
    }
}
