package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.module.kaoyan.readtrain.ReadTrainApis;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCardDetail;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainTaskDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Loads a reading training task and its cards. As a paging view model, its pages are offsets into
 * the task's card list. It also keeps a page-number cache of cards that loadPageCards fills and
 * refreshCard patches in place. Task details go either to taskLiveData or straight to a callback.
 * Requests run on an IO thread and deliver on the main thread, and refresh also fires a listener
 * set by the owner.
 */
public class ReadTrainTaskRepo extends PagingViewModel<ReadTrainCardDetail, Integer> {
    private final String apiKey;
    private final int taskId;

    /**
     * Maps a page number to the cards from loadPageCards. refreshCard edits these lists in place,
     * so anyone holding a list sees the change.
     */
    private final Map<Integer, List<ReadTrainCardDetail>> cardsByPage = new HashMap<>();
    public MutableLiveData<ReadTrainTaskDetail> taskLiveData = new MutableLiveData<>();
    private ValueConsumer<Void> destroyListener;

    /**
     * A factory is needed because the constructor takes arguments. It always builds this class,
     * cast unchecked to whatever modelClass asks for.
     */
    public static class ReadTrainTaskRepoFactory implements ViewModelProvider.Factory {
        private final String apiKey;
        private final int taskId;
        private final int pageSize;

        public ReadTrainTaskRepoFactory(String apiKey, int taskId, int pageSize) {
            this.apiKey = apiKey;
            this.taskId = taskId;
            this.pageSize = pageSize;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new ReadTrainTaskRepo(pageSize, apiKey, taskId);
        }
    }

    public ReadTrainTaskRepo(int pageSize, String apiKey, int taskId) {
        super(pageSize);
        this.apiKey = apiKey;
        this.taskId = taskId;
    }

    public void loadTask(boolean isLive, ValueConsumer<ReadTrainTaskDetail> valueConsumer) {
        ReadTrainApis.create(apiKey).getTask(taskId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ReadTrainTaskDetail>>() {
                    @Override
                    public void onData(BaseRsp<ReadTrainTaskDetail> data) {
                        // isLive picks the channel: true posts to taskLiveData and ignores the
                        // consumer, false hands the task only to the consumer.
                        if (isLive) {
                            taskLiveData.postValue(data.getData());
                        } else {
                            if (valueConsumer != null) {
                                valueConsumer.accept(data.getData());
                            }
                        }
                    }
                });
    }

    public boolean hasCards(int page) {
        // True once a page has been stored, even if the stored card list was null.
        return cardsByPage.containsKey(page);
    }

    @Nullable
    public List<ReadTrainCardDetail> getCards2(int page) {
        return cardsByPage.get(page);
    }

    public void loadPageCards(int page, ValueConsumer<List<ReadTrainCardDetail>> valueConsumer) {
        ReadTrainApis.create(apiKey).getTask(taskId, page)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ReadTrainTaskDetail>>() {
                    @Override
                    public void onData(BaseRsp<ReadTrainTaskDetail> data) {
                        // Stores the card list as returned, replacing any earlier list for that
                        // page.
                        cardsByPage.put(page, data.getData().getCards());
                        if (valueConsumer != null) {
                            valueConsumer.accept(data.getData().getCards());
                        }
                    }
                });
    }

    public void refreshCard(int adapterPosition, int cardId, ValueConsumer<List<ReadTrainCardDetail>> callback) {
        // adapterPosition is used as the page key into the cache. If that page was never loaded,
        // nothing is requested and the callback is not called.
        List<ReadTrainCardDetail> cards = cardsByPage.get(adapterPosition);
        if (cards == null) return;
        ReadTrainApis.create(apiKey).card(cardId, false)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ReadTrainCardDetail>>() {
                    @Override
                    public void onData(BaseRsp<ReadTrainCardDetail> data) {
                        // Replaces the first card with a matching id at the same index, so order
                        // is kept. With no match the list is unchanged, but the callback still
                        // runs.
                        for (int i = 0; i < cards.size(); i++) {
                            if (cards.get(i).getCardId() == cardId) {
                                cards.remove(i);
                                cards.add(i, data.getData());
                                break;
                            }
                        }
                        // Unlike loadPageCards, the callback is not null-checked here, so it must
                        // be supplied.
                        callback.accept(cards);
                    }
                });
    }

    public void loadCard(int cardId, ValueConsumer<ReadTrainCardDetail> callback) {
        ReadTrainApis.create(apiKey).card(cardId, false)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ReadTrainCardDetail>>() {
                    @Override
                    public void onData(BaseRsp<ReadTrainCardDetail> data) {
                        // The callback is required, because it is called without a null check.
                        callback.accept(data.getData());
                    }
                });
    }

    public void setDestroyListener(ValueConsumer<Void> destroyListener) {
        this.destroyListener = destroyListener;
    }

    @Override
    public void refresh() {
        // The parent refresh runs first, then the listener receives null as its value.
        super.refresh();
        if (destroyListener != null) {
            destroyListener.accept(null);
        }
    }

    @Override
    protected void loadPage(Integer offset, int pageSize, ResultCallback<ReadTrainCardDetail> callback) {
        ReadTrainApis.create(apiKey).getTask(taskId, offset, pageSize)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ReadTrainTaskDetail>>() {
                    @Override
                    public void onData(BaseRsp<ReadTrainTaskDetail> data) {
                        // A null card list is passed on as an empty page.
                        callback.onSuccess(data.getData().getCards() == null ? new ArrayList<>() : data.getData().getCards());
                    }
                });
    }

    @Override
    protected Integer nextKey(Integer oldOffset, List<ReadTrainCardDetail> list) {
        // The next offset advances by the number of cards actually received. Offset 0 with 20
        // cards gives 20, while an empty or null page keeps the same offset.
        return oldOffset + (list == null ? 0 : list.size());
    }

    @Override
    protected Integer initialKey() {
        // Paging starts at card offset 0.
        return 0;
    }
}
