package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.leadstudy.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Typed references to the views of the lead-study home layout.
 */
public final class LeadStudyHomeBinding {
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final ImageView headerImg;
    @NonNull
    public final View topBar;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final RecyclerView myCampList;
    @NonNull
    public final RecyclerView labelList;
    /** Holds the camp list with its loading and hint views, as LoadListController looks them up. */
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final PtrFrameLayout pullRefreshContainer;

    private LeadStudyHomeBinding(@NonNull FrameLayout root) {
        this.root = root;
        this.scrollView = root.findViewById(R.id.scroll_view);
        this.headerImg = root.findViewById(R.id.header_img);
        this.topBar = root.findViewById(R.id.top_bar);
        this.titleBar = root.findViewById(R.id.title_bar);
        this.myCampList = root.findViewById(R.id.my_camp_list);
        this.labelList = root.findViewById(R.id.label_list);
        this.rootView = root.findViewById(R.id.root_view);
        this.pullRefreshContainer = root.findViewById(R.id.pull_refresh_container);
    }

    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static LeadStudyHomeBinding inflate(@NonNull LayoutInflater inflater) {
        return new LeadStudyHomeBinding((FrameLayout) inflater.inflate(R.layout.kaoyan_leadstudy_home_activity, null, false));
    }
}
