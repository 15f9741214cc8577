/*
 * Shows a three-tab pager of e-book lists: recently read, bought and favorited, with one fragment
 * per tab. The read tab loads its list itself. It fetches the read books, collects the member
 * types that unpaid books require, and asks for the user's member states. It then marks each
 * unpaid book with no active matching membership as expired and shows a renewal bar for the first
 * such book. The bought and favorite tabs hand paging to a LoadListController bound to a
 * fragment-scoped ViewModel task and refresh it once on creation. The read tab reloads whenever a
 * "sync.member.status" broadcast arrives.
 */
package com.vallenix.android.module.vip.ebook.mybag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.vip.R;
import com.vallenix.android.module.vip.VipEBookApis;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.ui.tablayout.TabLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BuyEBookBagTask;
import unnamed.CollectionUtils2;
import unnamed.BroadcastRegistry;
import unnamed.EventTracker;
import unnamed.MyBagBoughtAdapter;
import unnamed.MyBagFavoriteAdapter;
import unnamed.EBookBagAdapter;
import unnamed.FavoriteEBookBagTask;
import unnamed.EBookRouter;
import unnamed.LoadListController;
import unnamed.MemberRepository;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import unnamed.DensityUtils2;

/**
 * 电子书书包：最近浏览、已购买、已收藏
 */
public class MyBagActivity extends BaseActivity {

  @BindView(R.id.prefixTab)
  TabLayout prefixTab;

  @BindView(R.id.viewPager)
  ViewPager viewPager;

  @Override
  public int getLayoutResId() {
    return R.layout.vip_ebook_my_bag_activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyBagPagerAdapter myBagPagerAdapter = new MyBagPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(myBagPagerAdapter);
    // With three pages, a limit of 2 keeps every page alive from any position, so switching tabs
    // does not recreate fragments or reload their lists.
    viewPager.setOffscreenPageLimit(2);
    prefixTab.setupWithViewPager(viewPager);
  }

  static final class MyBagPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles = {"最近浏览", "已购买", "已收藏"};
    MyBagPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Position 0 maps to read, 1 to bought, and any other position to favorites; getCount limits
      // it to 0 to 2.
      if (position == 0) {
        return ReadFragment.newInstance();
      } else if (position == 1) {
        return BuyFragment.newInstance();
      }
      return FavoriteFragment.newInstance();
    }

    @Override
    public int getCount() {
      return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Valid only for positions 0 to 2, the range that getCount allows.
      return titles[position];
    }
  }

  public static final class ReadFragment extends FbFragment {
    public static ReadFragment newInstance(){
      return new ReadFragment();
    }
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    @BindView(R.id.renewal)
    View renewal;

    @BindView(R.id.loading)
    View loading;

    @BindView(R.id.emptyView)
    TextView emptyView;

    /**
     * The adapter is built in the constructor, so it outlives a recreated view and is never null
     * when onActivityCreated attaches it.
     */
    EBookBagAdapter adapter;
    /**
     * Holds the first unpaid book in the last load whose required membership is inactive, or null
     * if there is none; the renewal bar is shown only when it is set, and onClickRenew reads it.
     */
    EBookItemBean expiredBean;
    /**
     * Converts 12.25dp to pixels once; it is applied as the grid's left and right padding.
     */
    private final int padding = DensityUtils2.dpToPx(12.25f);

    public ReadFragment(){
      adapter = new EBookBagAdapter();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.vip_ebook_my_bag_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      ptrFrameLayout.setPullToRefresh(false);
      // Three-column grid, the same layout the other two tabs use.
      recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
      recyclerView.setAdapter(adapter);
      recyclerView.setPadding(padding, 0, padding, 0);
      loadBooks();
      EventTracker.logEvent(40011612L, new Object[0]);
    }

    @OnClick(R.id.emptyView)
    void clickEmptyView() {
      emptyView.setVisibility(View.GONE);
      loading.setVisibility(View.VISIBLE);
      loadBooks();
    }

    /**
     * The grid is filled only after both the book request and the member-state request succeed, so
     * a reload keeps the old items visible until then.
     */
    void loadBooks() {
      VipEBookApis.create().readEbookBag()
        .subscribe(new ApiObserver<BaseRsp<List<EBookItemBean>>>(this) {
        @Override
        public void onData(BaseRsp<List<EBookItemBean>> listBaseRsp) {
          // Reset so an expired book from a previous load cannot keep the renewal bar visible or
          // steer onClickRenew.
          expiredBean = null;
          final List<EBookItemBean> items = listBaseRsp.getData();
          loading.setVisibility(View.GONE);
          // When the list is empty or null, the method clears the adapter, hides the renewal bar
          // and returns here.
          if (CollectionUtils2.isEmpty(items)) {
            renewal.setVisibility(View.GONE);
            adapter.setItems(new ArrayList<EBookItemBean>());
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("没有内容");
            return;
          }
          // The set removes duplicate member types across books: unpaid books needing [1,2] and
          // [2] give one request for {1,2}, and paid books or books with no types add nothing.
          Set<Integer> types = new HashSet<>();
          for (int i = 0; i < items.size(); i++) {
            EBookItemBean eBookItemBean = items.get(i);
            List<Integer> types1 = eBookItemBean.getRequiredMemberTypes();
            if(eBookItemBean.isPaid()|| CollectionUtils2.isEmpty(types1)){
              continue;
            }
            types.addAll(types1);
          }
          MemberRepository.getInstance()
            .getMemberStates(new ArrayList<>(types))
            .subscribe(new ApiObserverNew<List<UserMemberState>>(ReadFragment.this.getActivity()) {
            @Override
            public void onData(List<UserMemberState> data) {
              // A marker item with local category 10001 is put at index 0, carrying the book count
              // taken before insertion; for example, 5 books give a header count of 5 and a list
              // of 6 items.
              EBookItemBean itemBean = new EBookItemBean();
              itemBean.setLocalCategory(10001);
              itemBean.setLocalBuyCount(items.size());
              items.add(0, itemBean);
              emptyView.setVisibility(View.GONE);
              ptrFrameLayout.setVisibility(View.VISIBLE);
              for (int i = 0; i < items.size(); i++) {
                EBookItemBean eBookItemBean = items.get(i);
                List<Integer> types1 = eBookItemBean.getRequiredMemberTypes();
                if(eBookItemBean.isPaid()|| CollectionUtils2.isEmpty(types1)){
                  continue;
                }
                // A book counts as covered if any returned state whose type is among its required
                // types is an active membership; for example, with required types [1,3], type 1
                // lapsed and type 3 active, the book is not expired.
                List<UserMemberState> stateList = new ArrayList<>();
                for (UserMemberState state : data) {
                  if(types1.contains(state.getMemberType())){
                    stateList.add(state);
                  }
                }
                boolean isMember = false;
                for (UserMemberState state : stateList) {
                   if(state.isMember()){
                     isMember = true;
                   }
                }
                if(!isMember){
                  eBookItemBean.setLocalMemberExpires(true);
                  // Only the first expired book is kept, so the renewal bar offers the member
                  // types of that book alone.
                  if(expiredBean == null){
                    expiredBean = eBookItemBean;
                  }
                }
              }
              // Hidden first and shown again only if an expired book was found, so a reload that
              // finds none clears a previously shown bar.
              renewal.setVisibility(View.GONE);
              if(expiredBean != null){
                renewal.setVisibility(View.VISIBLE);
              }
              adapter.setItems(items);
            }
          });

        }

        @Override
        public void onError(Throwable e) {
          super.onError(e);
          // On failure the spinner is replaced by the error text; the earlier items stay in the
          // adapter.
          loading.setVisibility(View.GONE);
          emptyView.setVisibility(View.VISIBLE);
          emptyView.setText(R.string.vip_ebook_obtain_fail);
        }
      });
    }

    @Override
    public void onBroadcast(Intent intent) {
      // 刷新数据
      if (intent.getAction().equals("sync.member.status")) {
        // A member-status sync can change which books are expired, so the whole list is reloaded
        // behind the spinner.
        loading.setVisibility(View.VISIBLE);
        loadBooks();
      }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
      // Adds this fragment as the receiver for the sync action on top of the receivers the base
      // registry already has.
      return super.createBroadcastRegistry().addReceiver("sync.member.status", this);
    }

    @OnClick(R.id.renewal)
    void onClickRenew() {
      List<Integer> memberTypes = expiredBean.getRequiredMemberTypes();
      // The first required type, or 0 when there is none, builds the source tag; for example,
      // types [3,5] give "ebook_viewpage_3".
      int memberType = CollectionUtils2.isNotEmpty(memberTypes) ? memberTypes.get(0) : 0;
      EBookRouter.openMemberPay(getContext(), expiredBean.getRequiredMemberTypes(),
        "ebook_viewpage_" + memberType);
    }
  }

  public static final class BuyFragment extends FbFragment {
    public static BuyFragment newInstance() {
      Bundle bundle = new Bundle();
      BuyFragment buyFragment = new BuyFragment();
      buyFragment.setArguments(bundle);
      return buyFragment;
    }

    private final int padding = DensityUtils2.dpToPx(12.25f);
    MyBagBoughtAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return listHelper.createView(inflater, container, R.layout.vip_ebook_list_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // ViewModelProviders.of(this) scopes the task to this fragment, so it survives a
      // configuration change along with its loaded pages.
      BuyEBookBagTask task = ViewModelProviders.of(this).get(BuyEBookBagTask.class);
      // The adapter receives the task's setAutoRefresh as a callback, so it switches auto refresh
      // on the same task instance that the list is bound to.
      adapter =  new MyBagBoughtAdapter(task::setAutoRefresh);
      listHelper.bindData(this, task, adapter, false);
      // The first page is requested explicitly here after binding.
      task.refresh();
      EventTracker.logEvent(40011614L, new Object[0]);
    }

    private LoadListController<EBookItemBean, Long, RecyclerView.ViewHolder> listHelper = new LoadListController<EBookItemBean, Long, RecyclerView.ViewHolder>() {
      @Override
      public void setupLayoutManager(RecyclerView recyclerView) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter field is read when this runs, not when the controller is created, so a call
        // before onActivityCreated would attach null.
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(padding, 0,padding,0);
      }
    };
  }

  public static final class FavoriteFragment extends FbFragment {
    public static FavoriteFragment newInstance(){
      return new FavoriteFragment();
    }
    private final int padding = DensityUtils2.dpToPx(12.25f);

    MyBagFavoriteAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return listHelper.createView(inflater, container, R.layout.vip_ebook_list_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Same wiring as the bought tab, with the favorites task and adapter, and no event logged.
      FavoriteEBookBagTask task = ViewModelProviders.of(this).get(FavoriteEBookBagTask.class);
      adapter =  new MyBagFavoriteAdapter(task::setAutoRefresh);
      listHelper.bindData(this, task, adapter, false);
      task.refresh();
    }

    private LoadListController<EBookItemBean, Long, RecyclerView.ViewHolder> listHelper = new LoadListController<EBookItemBean, Long, RecyclerView.ViewHolder>() {
      @Override
      public void setupLayoutManager(RecyclerView recyclerView) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // As in the bought tab, the adapter is read at call time and is assigned in
        // onActivityCreated.
        recyclerView.setAdapter(adapter);
        recyclerView.setPadding(padding, 0,padding,0);
      }
    };
  }
}
