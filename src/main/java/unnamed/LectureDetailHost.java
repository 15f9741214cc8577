package unnamed;

/**
 * A screen that holds a lecture's sale detail; the detail pages it hosts observe the detail
 * through its view model.
 */
public interface LectureDetailHost {
    LectureSpuDetailViewModel getViewModel();
}
