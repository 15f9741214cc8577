/*
 * An ordered, list-backed collection of request parameters. The typed addParam overloads store
 * values as text through String.valueOf, and listParams exposes the live list to request builders
 * such as PostFormApi.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ParamForm implements ParamsProvider {
    /**
     * One shared instance for callers that send no form fields.
     */
    public static final EmptyParamForm EMPTY_FORM_INSTANCE = new EmptyParamForm();

    protected List<Param> params;

    public ParamForm() {
        params = new ArrayList<>();
    }

    /**
     * For example, 5L is stored as "5", 1.5 as "1.5" and true as "true".
     */
    public void addParam(String key, long val) {
        addParam(key, String.valueOf(val));
    }

    public void addParam(String key, double val) {
        params.add(new Param(key, String.valueOf(val)));
    }

    /**
     * Duplicates are kept, so a repeated key is sent once per add.
     */
    public void addParam(String key, String val) {
        params.add(new Param(key, val));
    }

    public void addParam(String key, int val) {
        addParam(key, String.valueOf(val));
    }

    public void addParam(String key, boolean val) {
        addParam(key, String.valueOf(val));
    }

    /**
     * Matches keys ignoring case, and the first match wins; a missing key or an empty form gives
     * "" rather than null.
     */
    public String getParam(String key) {
        if (params == null || params.size() == 0) {
            return "";
        }
        for (Param p : params) {
            if (p.getKey().equalsIgnoreCase(key)) {
                return p.getValue();
            }
        }
        return "";
    }

    /**
     * Returns the list itself, so a caller's changes to it change the form.
     */
    @Override
    public List<Param> listParams() {
        return params;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[\n");
        for (KeyValue param : params) {
            builder.append(param.getKey() + " = " + param.getValue() + "\n");
        }
        return builder.append("]\n").toString();
    }

    public static final class EmptyParamForm extends ParamForm {}
}
