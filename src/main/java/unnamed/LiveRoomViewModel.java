/*
 * Loads a live interview room and then its questions through a chain of three dependent requests:
 * room info, the interview's question list, and the full question content from mixQuestionList.
 * The room info is posted as soon as it arrives, before the later requests run. The question
 * wrapper is posted at the end, or null on error. loadRoomAndQuestions starts the chain, and the
 * Factory creates an instance for a given roomId.
 */
package unnamed;

import io.reactivex.functions.Function;
import androidx.annotation.NonNull;

import com.vallenix.android.module.interview_jams.apis.JAMSApi;
import com.vallenix.android.module.interview_jams.data.InterviewQuestion;
import com.vallenix.android.module.interview_jams.interview.data.InterviewRoomInfo;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.question.common.data.MixQuestionWrapper;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class LiveRoomViewModel extends BaseViewModel {
    private MutableLiveData<InterviewRoomInfo> roomInfoData = new MutableLiveData<>();
    private MutableLiveData<MixQuestionWrapper> questionWrapperData = new MutableLiveData<>();
    private long roomId;

    public LiveRoomViewModel(long roomId) {
        this.roomId = roomId;
    }

    public MutableLiveData<InterviewRoomInfo> getRoomInfoLiveData() {
        return roomInfoData;
    }

    public MutableLiveData<MixQuestionWrapper> getQuestionWrapperLiveData() {
        return questionWrapperData;
    }

    public void loadRoomAndQuestions() {
        // One api instance serves both the room-info and the question-info requests.
        JAMSApi api = JAMSApi.createApi();
        api.liveRoomInfo(roomId)
                .flatMap(new Function<BaseRsp<InterviewRoomInfo>, ObservableSource<BaseRsp<InterviewQuestion>>>() {
                    @Override
                    public ObservableSource<BaseRsp<InterviewQuestion>> apply(BaseRsp<InterviewRoomInfo> infoRsp) throws Exception {
                        InterviewRoomInfo roomInfo = infoRsp.getData();
                        // Posted inside the chain, so roomInfoData updates even if a later request
                        // fails.
                        roomInfoData.postValue(roomInfo);
                        // The interview id from the room info decides which question list is
                        // loaded.
                        return api.interviewQuestionInfo(roomInfo.interviewJam.id);
                    }
                })
                .flatMap(new Function<BaseRsp<InterviewQuestion>, ObservableSource<MixQuestionWrapper>>() {
                    @Override
                    public ObservableSource<MixQuestionWrapper> apply(BaseRsp<InterviewQuestion> rsp) throws Exception {
                        InterviewQuestion interviewQuestion = rsp.getData();
                        // The first question's tikuPrefix is used for a single request covering
                        // every id. Each tikuQuestionId goes into ids in list order, so questions
                        // with ids 12 and 34 give [12, 34], which is passed to
                        // IdListUtils.joinIds.
                        if (!CollectionUtils.isEmpty(interviewQuestion.questions)) {
                            String tiku = interviewQuestion.questions.get(0).tikuPrefix;
                            int size = interviewQuestion.questions.size();
                            int[] ids = new int[size];
                            for (int i = 0; i < size; i++) {
                                ids[i] = interviewQuestion.questions.get(i).tikuQuestionId;
                            }
                            return Api.create(tiku).mixQuestionList(IdListUtils.joinIds(ids));
                        } else {
                            // An empty question list completes without emitting, so onData is not
                            // called and questionWrapperData is not posted.
                            return Observable.empty();
                        }

                    }
                })
                .subscribe(new ApiObserverNew<MixQuestionWrapper>() {
                    @Override
                    public void onData(MixQuestionWrapper mixQuestionWrapper) {
                        questionWrapperData.postValue(mixQuestionWrapper);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // An error from any of the three steps ends here. Null on
                        // questionWrapperData marks the failure, while roomInfoData keeps whatever
                        // was already posted.
                        super.handleError(e);
                        questionWrapperData.postValue(null);
                    }
                });
    }

    public static class Factory implements ViewModelProvider.Factory {
        private final long roomId;

        public Factory(long roomId) {
            this.roomId = roomId;
        }

        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always returns a LiveRoomViewModel for the stored roomId.
            return (T) new LiveRoomViewModel(roomId);
        }
    }
}
