package unnamed;

public abstract class ListApi2<Form extends ParamsProvider, Result> extends ListApi<Form, Result> {

    public ListApi2(String path, Form form) {
        super(path, form);
    }
}
