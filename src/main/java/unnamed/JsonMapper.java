package unnamed;

/**
 * 同 com.vallenix.android.json.JsonMapper
 */
public class JsonMapper extends com.vallenix.android.json.JsonMapper {
}
