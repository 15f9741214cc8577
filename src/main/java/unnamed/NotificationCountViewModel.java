/*
 * Fetches unread notification counts for a chosen set of message types and publishes them through
 * a single NotificationCount held in LiveData. Each response first updates the show flags and tab
 * ids, then sets the count for each returned type, mapping message types 1 to 9 to their setters.
 * The existing object is reused, so counts for types missing from a response keep their earlier
 * values.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import com.vallenix.android.moment.notifications.data.NotificationCount;
import com.vallenix.android.moment.notifications.data.UnReadDetail;
import com.vallenix.android.moment.notifications.data.UnReadNum;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import androidx.lifecycle.MutableLiveData;

public class NotificationCountViewModel extends BaseViewModel {
    private MutableLiveData<NotificationCount> count = new MutableLiveData();

    public NotificationCountViewModel() {
    }

    public LiveData<NotificationCount> getCount() {
        return this.count;
    }

    public void refreshAll() {
        // Requests all nine message types that the switch in loadCounts handles.
        this.refresh(new int[]{1, 2, 3, 4, 9, 5, 6, 7, 8});
    }

    public void refresh(int... msgTypes) {
        // With no types given, no request is made.
        if (msgTypes.length > 0) {
            this.loadCounts(msgTypes);
        }
    }

    private void loadCounts(int[] msgTypes) {
        ApiHelper.fromSupplier(() -> {
            return fetchUnreadDetail(msgTypes);
        }).observeOn(MainScheduler.get()).subscribe(new ApiObserver2<UnReadDetail>() {
            @Override
            public void onNext(UnReadDetail detail) {
                super.onNext(detail);
                // The held object is changed and set again rather than replaced, and the first
                // response creates it. For example, refresh(2) changes only the comment count.
                NotificationCount count = NotificationCountViewModel.this.count.getValue();
                if (count == null) {
                    count = new NotificationCount();
                }

                count.setExploreShow(detail.isExploreShow());
                count.setExperienceShow(detail.isExperienceShow());
                count.setShowTabIds(detail.getShowTabIds());

                for (UnReadNum unreadNum : detail.getUnreads()) {
                    // Message types outside 1 to 9 are ignored.
                    switch(unreadNum.getMsgType()) {
                        case 1:
                            count.setFavoriteCount(unreadNum.getUnreadNum());
                            break;
                        case 2:
                            count.setCommentCount(unreadNum.getUnreadNum());
                            break;
                        case 3:
                            count.setFollowCount(unreadNum.getUnreadNum());
                            break;
                        case 4:
                            count.setForwardCount(unreadNum.getUnreadNum());
                            break;
                        case 5:
                            count.setQuestionNewCount(unreadNum.getUnreadNum());
                            break;
                        case 6:
                            count.setQuestionAnswerCount(unreadNum.getUnreadNum());
                            break;
                        case 7:
                            count.setQuestionEssenceCount(unreadNum.getUnreadNum());
                            break;
                        case 8:
                            count.setQuestionCloseCount(unreadNum.getUnreadNum());
                            break;
                        case 9:
                            count.setAtCount(unreadNum.getUnreadNum());
                    }
                }

                NotificationCountViewModel.this.count.setValue(count);
            }
        });
    }

    private static UnReadDetail fetchUnreadDetail(int[] msgTypes) throws Exception {
        ParamForm form = new ParamForm();
        List<Integer> tabIdList = new ArrayList();
        tabIdList.add(5);
        tabIdList.add(3);
        // The same two tab ids are sent on every request, whichever message types are asked for.
        form.addParam("tabIds", StringUtils.join(new List[]{tabIdList}));
        // The requested types are joined with commas and wrapped in square brackets.
        form.addParam("msgType", String.format(Locale.getDefault(), "[%s]", StringUtils.join(msgTypes, ',')));
        return (UnReadDetail)ApiHelper.sendRequest(HeraUrls.buildWebUrl("/notification/explore"), form, UnReadDetail.class);
    }
}
