package unnamed;

import java.util.List;

/**
 * Supplies the key/value list that request builders turn into form fields.
 */
public interface ParamsProvider {
    List<Param> listParams();
}
