/*
 * Keeps float values in sparse, growing arrays keyed by an owner object and a string token.
 * storeValue creates the per-owner map and the per-token array on first use and grows the array to
 * index + 1 when needed. loadValue reads back a slot and gives NaN when the owner, token or slot
 * is absent.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashMap;

public class ValueStore {
    HashMap<Object, HashMap<String, float[]>> values = new HashMap<>();

    /**
     * index must not be negative. New arrays and grown tails are zero-filled, so unset slots below
     * the highest stored index read as 0, not NaN: storing index 2 under a new token gives [0, 0,
     * val].
     */
    void storeValue(Object consumer, String token, int index, float val) {

        if (!values.containsKey(consumer)) {
            HashMap<String, float[]> valuesByToken = new HashMap<>();
            float[] vals = new float[index + 1];
            vals[index] = (val);
            valuesByToken.put(token, (vals));

            values.put(consumer, (valuesByToken));
        } else {
            HashMap<String, float[]> valuesByToken = values.get(consumer);

            if (!valuesByToken.containsKey(token)) {
                float[] vals = new float[index + 1];
                vals[index] = (val);
                valuesByToken.put(token, (vals));

                values.put(consumer, (valuesByToken));
            } else {
                float[] vals = valuesByToken.get(token);

                if (vals.length <= index) {
                    // copyOf keeps existing values and pads with zeros; the grown array replaces
                    // the old one through the put below.
                    vals = Arrays.copyOf(vals, index + 1);
                }

                vals[index] = (val);

                valuesByToken.put(token, (vals));
            }
        }

    }

    /**
     * Example: after storing only index 2, loading index 1 gives 0 and loading index 5 gives NaN.
     */
    float loadValue(Object delegate, String token, int index) {
        float value = Float.NaN;

        if (!values.containsKey(delegate)) {
        } else {
            HashMap<String, float[]> ints2 = values.get(delegate);

            if (!ints2.containsKey(token)) {
            } else {
                float[] vals = ints2.get(token);

                if (vals.length > index)
                    value = (vals[index]);
            }
        }

        return value;
    }
}
