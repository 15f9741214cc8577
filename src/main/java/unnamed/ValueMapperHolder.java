/*
 * Lazily created, app-wide holder for one String-to-String ValueMapper. getMapper returns null
 * until setMapper is called, and init has no effect.
 */
package unnamed;

import android.content.Context;

public class ValueMapperHolder {

    private static ValueMapperHolder instance;
    private ValueMapper<String, String> mapper;

    private ValueMapperHolder(){}

    public static ValueMapperHolder getInstance() {
        if (instance == null) {
            synchronized (ValueMapperHolder.class) {
                if (instance == null) {
                    instance = new ValueMapperHolder();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // do nothing
    }

    /**
     * Replaces any earlier mapper; later getMapper calls return the new one.
     */
    public void setMapper(ValueMapper<String, String> mapper) {
        this.mapper = mapper;
    }

    public ValueMapper<String, String> getMapper() {
        return mapper;
    }
}
