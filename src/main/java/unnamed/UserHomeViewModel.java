package unnamed;

import com.vallenix.android.moment.community.CommunityInfo;
import com.vallenix.android.moment.notifications.data.UnReadNum;
import com.vallenix.android.moment.post.PostApis;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Observable;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserHomeViewModel extends ViewModel {
    private final int userId;
    private MutableLiveData<UserMainPageInfo> userMainPageInfoLiveData = new MutableLiveData<>();
    private MutableLiveData<BaseRsp> errorLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> unreadNumLiveData = new MutableLiveData<>();

    public UserHomeViewModel(int id) {
        this.userId = id;
    }

    public MutableLiveData<UserMainPageInfo> getUserMainPageInfoLiveData() {
        return userMainPageInfoLiveData;
    }

    public MutableLiveData<BaseRsp> getErrorLiveData() {
        return errorLiveData;
    }

    public MutableLiveData<Integer> getUnreadNumLiveData() {
        return unreadNumLiveData;
    }

    public void loadUnreadNum() {
        ApiHelper.fromSupplier(() -> requestUnreadNum()).subscribe(new ApiObserver2<Integer>() {
            @Override
            public void onNext(Integer integer) {
                super.onNext(integer);
                unreadNumLiveData.postValue(integer);
            }
        });
    }

    private static Integer requestUnreadNum() throws Exception {
        ParamForm paramForm = new ParamForm();
        // Produces the string "[3]".
        String msgType = String.format(Locale.getDefault(), "[%d]", 3);
        paramForm.addParam("msgType", msgType);
        List<UnReadNum> unReadNums = ApiHelper.requestList(HeraUrls.buildWebUrl("/notification/explore"), paramForm, UnReadNum.class);
        // A null or empty list counts as 0 unread. Only the first entry is read.
        return CollectionUtils2.isEmpty(unReadNums) ? 0 : unReadNums.get(0).getUnreadNum();
    }

    public void loadUserMainPageInfo() {
        // Carries the page info out of flatMap, which has to emit the community response instead.
        // It stays null when the request fails.
        AtomicReference<UserMainPageInfo> pageInfoRef = new AtomicReference<>();
        requestUserMainPageInfo(userId)
                .flatMap(rsp -> {
                    if (rsp.isSuccess()) {
                        UserMainPageInfo pageInfo = rsp.getData();
                        pageInfoRef.set(pageInfo);
                        // the community list is only loaded for the current user's own page
                        if (pageInfo != null && pageInfo.getCommunityInfo() == null) {
                            // If userInfo is null, the page is treated as the user's own and the
                            // community list is requested.
                            if(pageInfo.getUserInfo() != null && pageInfo.getUserInfo().getUserId() != UserSession.getInstance().getUserId()){
                                // Emitting an empty response still reaches onNext, so the page
                                // info is published without any community.
                                return Observable.just(new BaseRsp<List<CommunityInfo>>());
                            }
                            return requestCommunityInfoList();
                        }
                        // Also reached when pageInfo is null or already has community info; no
                        // extra request is made.
                        return Observable.just(new BaseRsp<List<CommunityInfo>>());
                    } else {
                        // After an error an empty response is still emitted. onNext then publishes
                        // the null held in pageInfoRef.
                        errorLiveData.postValue(rsp);
                        return Observable.just(new BaseRsp<List<CommunityInfo>>());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<List<CommunityInfo>>>() {
                    @Override
                    public void onNext(BaseRsp<List<CommunityInfo>> listBaseRsp) {
                        super.onNext(listBaseRsp);
                        UserMainPageInfo pageInfo = pageInfoRef.get();
                        if (pageInfo != null && !CollectionUtils.isEmpty(listBaseRsp.getData())) {
                            // Only the first community in the list is kept.
                            pageInfo.setCommunityInfo(listBaseRsp.getData().get(0));
                        }
                        userMainPageInfoLiveData.postValue(pageInfo);
                    }
                });
    }

    private Observable<BaseRsp<UserMainPageInfo>> requestUserMainPageInfo(int userId) {
        return PostApis.create().getUserMainPageInfo(userId);
    }

    private Observable<BaseRsp<List<CommunityInfo>>> requestCommunityInfoList() {
        return PostApis.create().getUserCommunityInfoList(10, System.currentTimeMillis());
    }
}
