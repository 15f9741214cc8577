/*
 * Fetches interview info for a tag and publishes each successful result to interviewInfoLiveData.
 * The nested factory lets ViewModelProvider build the model without arguments.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.module.msfd.MsfdApis;
import com.vallenix.android.module.msfd.home.InterviewInfo;
import com.vallenix.android.retrofit.observer.RspObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class InterviewInfoViewModel extends BaseViewModel {

    private MutableLiveData<InterviewInfo> interviewInfoLiveData = new MutableLiveData<>();

    public MutableLiveData<InterviewInfo> getInterviewInfoLiveData() {
        return interviewInfoLiveData;
    }

    public void loadInterviewInfo(String tagId, String ticket) {
        // The third argument is true only when ticket is non-empty. No schedulers are set here,
        // and setValue must run on the main thread, so the delivery thread depends on the
        // Observable getInterviewInfo returns. Failures leave the live data unchanged.
        MsfdApis.getInstance().getInterviewInfo(tagId, ticket, !TextUtils.isEmpty(ticket))
                .subscribe(new RspObserver<InterviewInfo>() {
                    @Override
                    public void onRspSuccess(InterviewInfo data) {
                        interviewInfoLiveData.setValue(data);
                    }
                });
    }

    public static class InterviewInfoViewModelFactory implements ViewModelProvider.Factory {
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored and an InterviewInfoViewModel is always created; the unchecked
            // cast only suits requests for that class or a supertype.
            return (T) new InterviewInfoViewModel();
        }
    }
}
