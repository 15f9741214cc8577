package unnamed;

/**
 * The single-lecture detail screen, which hands its detail view model to the pages it hosts.
 */
public interface LectureDetailView extends LectureDetailHost {
    LectureSpuDetailViewModel getDetailViewModel();

    @Override
    default LectureSpuDetailViewModel getViewModel() {
        return getDetailViewModel();
    }
}
