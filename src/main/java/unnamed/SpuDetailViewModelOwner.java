package unnamed;

/**
 * The lecture-group (SPU) detail screen, which hands its detail view model to the pages it hosts.
 */
public interface SpuDetailViewModelOwner extends LectureDetailHost {
    LectureSpuDetailViewModel getSpuDetailViewModel();

    @Override
    default LectureSpuDetailViewModel getViewModel() {
        return getSpuDetailViewModel();
    }
}
