/*
 * Shows the user's collected recite books in a list and, when one is tapped, opens practise on
 * that book's collected cards. onActivityCreated wires things in a fixed order, creating the
 * adapter first because both the click listener and the book request's success handler use it.
 * Both requests run on the IO scheduler and deliver on the main scheduler. Each shows a loading
 * dialog at subscribe time, which its success or error handler hides again. Card titles and
 * contents are decrypted in the map step, off the main thread, before the practise screen receives
 * them.
 */
package com.vallenix.android.module.zhaojiao.kpxx.collect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.zhaojiao.kpxx.R;
import com.vallenix.android.module.zhaojiao.kpxx.ZJApi;
import com.vallenix.android.module.zhaojiao.kpxx.collect.bean.ZJCollectBookBean;
import com.vallenix.android.module.zhaojiao.kpxx.collect.bean.ZJCollectBooksBean;
import com.vallenix.android.module.zhaojiao.kpxx.collect.bean.ZJCollectCardsBean;
import com.vallenix.android.module.zhaojiao.kpxx.data.CardContentBean;
import com.vallenix.android.module.zhaojiao.kpxx.ui.CardPractiseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.zhaojiao.common.observer.ApiObserverCommon;
import com.vallenix.android.zhaojiao.common.user.UserTargetConfig;

import java.util.List;

import unnamed.AesCipher;
import unnamed.CollectBookAdapter;
import unnamed.CourseManager;
import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.OnItemClickListener;
import unnamed.PreferenceUtils;
import io.reactivex.functions.Function;

public class ZJCardCollectFragment extends FbFragment {

    /**
     * Filled in by ZJCardCollectFragment_ViewBinding after the view is created, and set back to
     * null by its unbind.
     */
    @BindView(R.id.viewCollectContent)
    RecyclerView viewCollectContent;

    /**
     * Holds the collected books; loaded items are only ever appended to it.
     */
    private CollectBookAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zjkpxx_collect_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order matters: setupItemClickListener and loadCollectedBooks both dereference the
        // adapter created here.
        setupRecyclerView();
        setupItemClickListener();
        loadCollectedBooks();
    }

    private void setupRecyclerView() {
        viewCollectContent.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CollectBookAdapter(getContext());
        viewCollectContent.setAdapter(adapter);
    }

    private void setupItemClickListener() {
        // Assigns the adapter's public listener field directly; the item is cast to
        // ZJCollectBookBean, so the adapter must hold only that type.
        adapter.itemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item, View view) {
                loadCollectedCards(position, (ZJCollectBookBean) item, view);
            }

            public void loadCollectedCards(int position,final ZJCollectBookBean book, View view) {
                // The chain decrypts in map, runs the request on the IO scheduler, shows loading
                // on subscribe, then opens practise on the main thread.
                ZJApi.getApi().collectedCardList(book.reciteBookId)
                        .map(new Function<BaseRsp<ZJCollectCardsBean>, BaseRsp<ZJCollectCardsBean>>() {
                            @Override
                            public BaseRsp<ZJCollectCardsBean> apply(BaseRsp<ZJCollectCardsBean> response) throws Exception {
                                return filterCardContent(response);
                            }

                            // Card titles and contents arrive encrypted
                            BaseRsp<ZJCollectCardsBean> filterCardContent(BaseRsp<ZJCollectCardsBean> response) {
                                // Only a response code of 1 is decrypted; any other code passes
                                // through unchanged for the observer to handle.
                                if (response.getCode() == 1) {
                                    List<CardContentBean> cards = response.getData().collectCards;
                                    // Cards are decrypted in place one at a time; if decrypt
                                    // throws, the loop stops and the response still goes on. For
                                    // example, with 5 cards and a failure on the third, cards 1
                                    // and 2 hold plain text while 3 to 5 keep their encrypted
                                    // text.
                                    try {
                                        for (CardContentBean cardContentBean : cards) {
                                            cardContentBean.title = AesCipher.decrypt(cardContentBean.title, "AES_KEY_16_BYTES");
                                            cardContentBean.content = AesCipher.decrypt(cardContentBean.content, "AES_KEY_16_BYTES");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                return response;
                            }
                        })
                        .subscribeOn(IoScheduler.getScheduler())
                        .observeOn(MainScheduler.getScheduler())
                        .doOnSubscribe(this::showLoading)
                        .subscribe(new ApiObserverCommon<BaseRsp<ZJCollectCardsBean>>(ZJCardCollectFragment.this) {
                            @Override
                            public void onSuccess(BaseRsp<ZJCollectCardsBean> rsp) {
                                ZJCardCollectFragment.this.getDialogManager().hideLoading();
                                // Passes the decrypted cards and the tapped book's id, taken from
                                // the captured book rather than from the response; the remaining
                                // launch arguments are constants.
                                CardPractiseActivity.launch(ZJCardCollectFragment.this.getActivity(),rsp.getData().collectCards,
                                        book.reciteBookId,0.f,0,1);
                            }

                            @Override
                            public void handleError(Throwable e) {
                                // super.handleError runs first so the shared error handling still
                                // happens, then the dialog opened at subscribe time is closed.
                                super.handleError(e);
                                ZJCardCollectFragment.this.getDialogManager().hideLoading();
                            }
                        });
            }

            // Inside the anonymous listener, this::showLoading refers to the listener, so this
            // copy is needed for the method reference; like the fragment's own version, it ignores
            // the Disposable.
            private void showLoading(Disposable disposable) throws Exception {
                ZJCardCollectFragment.this.getDialogManager().showLoading(ZJCardCollectFragment.this.getFbActivity(),"");
            }
        };
    }

    private void loadCollectedBooks() {
        // Reads the saved user target config from preferences as JSON; if none is stored, no
        // request is made and the list stays empty.
        UserTargetConfig config = (UserTargetConfig) PreferenceUtils.getJsonValue("sp_name_zhaojiao", "sp_zj_key_user_config",
                UserTargetConfig.class);

        if (config != null) {
            // The subject id comes from the current course's image id, and Long.parseLong throws
            // NumberFormatException if that is not a decimal number.
            ZJApi.getApi().collectedBookList(config.examDirect, config.schoolSection, Long.parseLong(CourseManager.getInstance().getCurrentCourse().getImageId()))
                    .subscribeOn(IoScheduler.getScheduler())
                    .observeOn(MainScheduler.getScheduler())
                    .doOnSubscribe(this::showLoading)
                    .subscribe(new ApiObserverCommon<BaseRsp<ZJCollectBooksBean>>(this, 0) {
                        @Override
                        public void onSuccess(BaseRsp<ZJCollectBooksBean> rsp) {
                            ZJCardCollectFragment.this.getDialogManager().hideLoading();
                            // A null body, a null list or an empty list leaves the adapter
                            // untouched.
                            if (rsp.getData() != null && rsp.getData().collectReciteBooks != null
                                    && rsp.getData().collectReciteBooks.size() > 0) {
                                // Books are appended rather than replacing the items, which works
                                // because this load runs once for each adapter that
                                // setupRecyclerView creates.
                                adapter.items.addAll(rsp.getData().collectReciteBooks);
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void handleError(Throwable e) {
                            super.handleError(e);
                            ZJCardCollectFragment.this.getDialogManager().hideLoading();
                        }
                    });
        }
    }

    /**
     * Its signature matches Consumer<Disposable>, so it can serve as doOnSubscribe's method
     * reference; it runs on the subscribing thread, here the main thread, because doOnSubscribe
     * sits below subscribeOn.
     */
    private void showLoading(Disposable disposable) throws Exception {
        ZJCardCollectFragment.this.getDialogManager().showLoading(ZJCardCollectFragment.this.getFbActivity(),"");
    }
}
