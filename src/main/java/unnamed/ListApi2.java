/*
 * Fixes ListApi's parameter type to ParamsProvider, so subclasses name only the element type.
 */
package unnamed;

public abstract class ListApi2<Result> extends ListApi<ParamsProvider, Result> {

    public ListApi2(String path, ParamsProvider form) {
        super(path, form);
    }
}
