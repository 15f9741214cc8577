package unnamed;

/** DensityUtils under the name some callers use. */
public class DimenUtils extends DensityUtils {
}
