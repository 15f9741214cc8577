package unnamed;

/**
 * Base of the app's holders and repositories (course set, version, ads, keypoint tree).
 */
public class BaseHelper {
}
