package unnamed;

/** StringUtils under the name some callers use. */
public class StringUtil extends StringUtils {
}
