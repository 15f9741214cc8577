/*
 * Shows a paged paper list for the Label passed in the fragment arguments, with an optional banner
 * header above it. onActivityCreated builds a ShenlunPapersViewModel with that label, makes an
 * adapter whose rows open the paper's solution page on tap and offer a download menu on long
 * press, binds both through LoadListController and starts a refresh. It then requests banners in
 * the background, and on the main thread the first one with an image becomes the list header.
 * Guests who pick download are sent to login instead.
 */
package com.vallenix.android.module.shenlun.papers.history;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.business.tiku.common.paper.data.Label;
import com.vallenix.android.business.tiku.common.paper.data.Paper;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.module.shenlun.papers.ShenlunPapersViewModel;
import com.vallenix.android.network.api2.data.ListResponse;
import com.vallenix.android.question.common.pdf.PdfInfo;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.reflect.Type;

import unnamed.AccountManager;
import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.EventTracker;
import unnamed.HeaderAdapter;
import unnamed.ImageLoader;
import unnamed.IoScheduler;
import unnamed.LoadListController;
import unnamed.MainScheduler;
import unnamed.MenuPopup;
import unnamed.OffsetItemDecoration;
import unnamed.ParamForm;
import unnamed.PapersUrls;
import unnamed.PdfDownloader;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.UiHelper;
import unnamed.UserSession;
import unnamed.DensityUtils;

public class HistoryPapersFragment extends FbFragment {

    /**
     * Bound from the layout by HistoryPapersFragment_ViewBinding.
     */
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    /**
     * Assigned in onActivityCreated. showBanner later sets its header view.
     */
    HeaderAdapter<Paper, RecyclerView.ViewHolder> adapter;

    /**
     * The same controller builds the content view in createContentView and later binds the view
     * model and adapter to it.
     */
    private LoadListController<Paper, Integer, RecyclerView.ViewHolder> listHelper = new LoadListController<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listHelper.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold a Label under its class name; ShenlunPapersActivity passes one
        // with id -1. The filter argument is not read here, and the view model always gets null,
        // so no filter parameter is sent.
        final Label label = getArguments().getParcelable(Label.class.getName());
        final ShenlunPapersViewModel vm = new ShenlunPapersViewModel(label, null);

        adapter = new HeaderAdapter<Paper, RecyclerView.ViewHolder>(vm::setAutoRefresh) {

            @Override
            public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                // View type 1 is left to HeaderAdapter's own holder. Every other type inflates a
                // plain paper row.
                if (1 == viewType) {
                    return super.createItemViewHolder(parent, viewType);
                }

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shenlun_papers_item, parent, false);
                return new RecyclerView.ViewHolder(view) {

                };
            }

            @Override
            public void bindItem(final RecyclerView.ViewHolder viewHolder, int index) {
                // Header rows have no paper behind them, so there is nothing to bind.
                if (viewHolder instanceof HeaderViewHolder) {
                    return;
                }
                final Paper paper = getItem(index);

                TextView titleView = viewHolder.itemView.findViewById(R.id.title);
                titleView.setText(paper.getName());
                // Listeners are set again on every bind, so a recycled row always acts on the
                // paper it now shows.
                viewHolder.itemView.setOnClickListener(view -> openPaper(viewHolder, paper, label, view));
                viewHolder.itemView.setOnLongClickListener(view -> showPaperMenu(titleView, paper, view));
            }

            private void openPaper(final RecyclerView.ViewHolder viewHolder, Paper paper, Label label, View view) {
                Router.getInstance().open(viewHolder.itemView.getContext(), new RouteRequest.Builder()
                        .setUrl("/shenlun/solution")
                        .putParam("paperId", paper.getId())
                        .build());
                // The category is logged as recommended only when the label exists and has id -1.
                // A null label or any other id logs "全部试卷".
                EventTracker.logEvent(10020200L, new Object[]{"试卷类别", label != null && label.getId() == - 1? "推荐试卷" : "全部试卷"});
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }

            // Returning true consumes the long press, so the row's click listener does not also
            // fire and open the paper.
            private boolean showPaperMenu(TextView titleView, Paper paper, View v) {
                final MenuPopup menu = new MenuPopup(v.getContext(), titleView);
                menu.getMenu().add("下载试卷");
                menu.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                menu.show();
                // The menu has a single entry, so any item click starts the download.
                menu.setOnMenuItemClickListener(item -> onDownloadMenuItem(paper, item));
                return true;
            }

            private boolean onDownloadMenuItem(Paper paper, MenuItem item) {
                downloadPaper(paper);
                SensorsDataAutoTrackHelper.trackMenuItem(this, item);
                return true;
            }

        };

        // The view model, adapter and list are wired together before the first refresh is
        // requested.
        listHelper.bindData(this, vm, adapter).refresh();
        recyclerView.addItemDecoration(new OffsetItemDecoration(getActivity()));

        loadBanners();
    }

    /**
     * Guests are sent to login and nothing is downloaded. A detached fragment also returns early,
     * before getFbActivity is used.
     */
    private void downloadPaper(Paper paper) {
        if (UserSession.getInstance().isGuest()) {
            AccountManager.login(getFbActivity());
            return;
        }
        if (getActivity() == null) {
            return;
        }
        PdfDownloader.download(getFbActivity(), PdfInfo.PaperPdfInfo.createPaperQuestionInfo("shenlun", paper.getId(), paper.getName()));
    }

    /**
     * Sends type 2 with the banner's pixel width and height from bannerSize, so a banner can be
     * returned at the size it will be drawn.
     */
    private void loadBanners() {
        final Pair<Integer, Integer> size = bannerSize();
        final ParamForm form = new ParamForm();
        form.addParam("type", 2);
        form.addParam("width", size.first.intValue());
        form.addParam("height", size.second.intValue());
        // The anonymous TypeToken subclass keeps the generic type, so the body is parsed as
        // ListResponse<HistoryPaperBanner> and not as a raw list.
        final Type type = new TypeToken<ListResponse<HistoryPaperBanner>>() {
        }.getType();
        // The request runs on the IO scheduler and the result is delivered on the main thread,
        // because showBanner builds and attaches views.
        ApiHelper.fromSupplier(() -> {
            return requestBanners(form, type);
        }).subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<ListResponse<HistoryPaperBanner>>() {
                    @Override
                    public void onNext(ListResponse<HistoryPaperBanner> listResponse) {
                        super.onNext(listResponse);
                        // Only the first banner is used. A null response or an empty list leaves
                        // the list without a header.
                        if (listResponse != null && listResponse.getDatas().size() > 0) {
                            showBanner(listResponse.getDatas().get(0));
                        }
                    }
                });
    }

    /**
     * The unchecked cast relies on the Type built in loadBanners matching this return type.
     */
    private static ListResponse<HistoryPaperBanner> requestBanners(ParamForm form, Type type) throws Exception {
        return (ListResponse<HistoryPaperBanner>) ApiHelper.sendRequest(PapersUrls.bannerUrl("shenlun"), form, type, false);
    }

    private void showBanner(HistoryPaperBanner data) {
        // A missing banner or an empty image URL adds no header. The activity check covers a
        // response that arrives after the fragment has been detached.
        if (data == null || StringUtils2.isEmpty((CharSequence) data.getImageUrl())) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        ImageView banner = new ImageView(getActivity());
        banner.setScaleType(ImageView.ScaleType.FIT_XY);
        final Pair<Integer, Integer> size = bannerSize();
        // The image gets exactly the pixel size that was sent in the request, and FIT_XY stretches
        // the loaded bitmap to fill it.
        banner.setLayoutParams(new FrameLayout.LayoutParams(size.first, size.second));
        ImageLoader.with(getActivity()).load(data.getImageUrl()).into(banner);
        banner.setOnClickListener(view -> onBannerClick(data, view));

        CardView cardView = new CardView(getContext());
        // The card has 15dp margins on the top, left and right. This matches the 15dp-per-side
        // padding that bannerSize takes off the screen width.
        LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        cardLayoutParams.topMargin = DensityUtils.dp2px(15f);
        cardLayoutParams.leftMargin = DensityUtils.dp2px(15f);
        cardLayoutParams.rightMargin = DensityUtils.dp2px(15f);
        cardView.setLayoutParams(cardLayoutParams);
        cardView.setRadius(DensityUtils.dp2px(8f));
        // setElevation only exists from API 21, so older devices keep the card's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardView.setElevation(0f);
        }
        cardView.addView(banner);

        LinearLayout headerLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setLayoutParams(layoutParams);
        headerLayout.addView(cardView);

        // Setting the header alone does not redraw the list, so the whole data set is refreshed to
        // show it.
        adapter.setHeaderView(headerLayout);
        adapter.notifyDataSetChanged();
    }

    private void onBannerClick(HistoryPaperBanner banner, View view) {
        Router.getInstance().open(getActivity(), new RouteRequest.Builder()
                .setUrl(banner.getUrl())
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Width is the screen width less 15dp per side, and height is width / 2.76. For example, a
     * 1080px screen at 3x density gives padding 45, width 990 and height (int) 358.69 = 358.
     * getActivity() must be non-null when this runs.
     */
    private Pair<Integer, Integer> bannerSize() {
        Point screenP = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenP);
        int padding = UiHelper.dpToPx(15);
        int width = screenP.x - 2 * padding;
        int height = (int) (width / 2.76);
        return new Pair<>(width, height);
    }
}
