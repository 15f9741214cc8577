/*
 * Gives typed, non-null handles to twelve child views of a layout rooted in a ConstraintLayout,
 * including two RecyclerViews, a NestedScrollView, a header image, a title bar and two plain
 * views. The inflate overloads build the tree and delegate to bind, which resolves the twelve ids
 * in a fixed order and throws on the first one that is absent. A binding therefore exists only
 * when every view does. All fields are final and assigned once in the private constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.account.R;

public final class SubjectSelectActivityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView addTitle;

  @NonNull
  public final RecyclerView candidateList;

  @NonNull
  public final ImageView headerBg;

  /**
   * A second ConstraintLayout, found by id. findViewById also checks the view it is called on, so
   * if the root itself carries root_container, this field and the root are the same object.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final TextView saveBtn;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView sortTip;

  @NonNull
  public final RecyclerView subscribeList;

  @NonNull
  public final TextView title;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Typed as plain View, so any view class with this id satisfies the lookup; the same holds for
   * topView.
   */
  @NonNull
  public final View titleBarShade;

  @NonNull
  public final View topView;

  private SubjectSelectActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView addTitle, @NonNull RecyclerView candidateList, @NonNull ImageView headerBg,
      @NonNull ConstraintLayout rootContainer, @NonNull TextView saveBtn,
      @NonNull NestedScrollView scrollView, @NonNull TextView sortTip,
      @NonNull RecyclerView subscribeList, @NonNull TextView title, @NonNull TitleBar titleBar,
      @NonNull View titleBarShade, @NonNull View topView) {
    this.rootView = rootView;
    this.addTitle = addTitle;
    this.candidateList = candidateList;
    this.headerBg = headerBg;
    this.rootContainer = rootContainer;
    this.saveBtn = saveBtn;
    this.scrollView = scrollView;
    this.sortTip = sortTip;
    this.subscribeList = subscribeList;
    this.title = title;
    this.titleBar = titleBar;
    this.titleBarShade = titleBarShade;
    this.topView = topView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubjectSelectActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubjectSelectActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays off so bind always gets the inflated root. A requested attach happens below and
    // fails with NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.kyaccount_subject_select_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubjectSelectActivityBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, reported if it is missing.
    String missingId;
    // Order matters for which name is reported. If both sort_tip and top_view are missing, the
    // block exits at sort_tip and the message ends in sortTip, because top_view is never searched.
    missingId: {
      missingId = "addTitle";
      TextView addTitle = rootView.findViewById(R.id.add_title);
      if (addTitle == null) {
        break missingId;
      }

      missingId = "candidateList";
      RecyclerView candidateList = rootView.findViewById(R.id.candidate_list);
      if (candidateList == null) {
        break missingId;
      }

      missingId = "headerBg";
      ImageView headerBg = rootView.findViewById(R.id.header_bg);
      if (headerBg == null) {
        break missingId;
      }

      missingId = "rootContainer";
      ConstraintLayout rootContainer = rootView.findViewById(R.id.root_container);
      if (rootContainer == null) {
        break missingId;
      }

      missingId = "saveBtn";
      TextView saveBtn = rootView.findViewById(R.id.save_btn);
      if (saveBtn == null) {
        break missingId;
      }

      missingId = "scrollView";
      // The assignment casts the found view to NestedScrollView, so a different view class under
      // scroll_view throws ClassCastException rather than being treated as a null miss.
      NestedScrollView scrollView = rootView.findViewById(R.id.scroll_view);
      if (scrollView == null) {
        break missingId;
      }

      missingId = "sortTip";
      TextView sortTip = rootView.findViewById(R.id.sort_tip);
      if (sortTip == null) {
        break missingId;
      }

      missingId = "subscribeList";
      RecyclerView subscribeList = rootView.findViewById(R.id.subscribe_list);
      if (subscribeList == null) {
        break missingId;
      }

      missingId = "title";
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      missingId = "titleBar";
      TitleBar titleBar = rootView.findViewById(R.id.title_bar);
      if (titleBar == null) {
        break missingId;
      }

      missingId = "titleBarShade";
      View titleBarShade = rootView.findViewById(R.id.title_bar_shade);
      if (titleBarShade == null) {
        break missingId;
      }

      missingId = "topView";
      View topView = rootView.findViewById(R.id.top_view);
      if (topView == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; a root that is not a ConstraintLayout
      // throws ClassCastException.
      return new SubjectSelectActivityBinding((ConstraintLayout) rootView, addTitle, candidateList,
          headerBg, rootContainer, saveBtn, scrollView, sortTip, subscribeList, title, titleBar,
          titleBarShade, topView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
