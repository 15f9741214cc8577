package unnamed;

/** DensityUtils under the name some callers use. */
public class DensityUtils2 extends DensityUtils {
}
