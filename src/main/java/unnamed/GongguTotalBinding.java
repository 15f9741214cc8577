/*
 * Holds typed references to the views of the total-list fragment layout and builds them in one
 * pass. inflate creates the layout without attaching it, adds it to the parent itself when asked,
 * and then hands the root to bind. bind looks up each required view by id in a fixed order and
 * either returns a fully populated instance or throws. The nested progress item is wrapped in its
 * own ProgressItemBinding, so that part of the tree is checked by that class's bind.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.readtrain.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public final class GongguTotalBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final TextView hint;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ProgressItemBinding process;

  @NonNull
  public final PtrFrameLayout pullRefreshContainer;

  @NonNull
  public final NestedScrollView scrollView;

  private GongguTotalBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull TextView hint, @NonNull RecyclerView listView, @NonNull ProgressItemBinding process,
      @NonNull PtrFrameLayout pullRefreshContainer, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.container = container;
    this.hint = hint;
    this.listView = listView;
    this.process = process;
    this.pullRefreshContainer = pullRefreshContainer;
    this.scrollView = scrollView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GongguTotalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the new root rather than the
    // parent, which is the view bind needs; attaching is then done by hand on the next lines.
    View root = inflater.inflate(R.layout.kaoyan_readtrain_gonggu_total_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GongguTotalBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the name of the missing view.
    String missingId;
    // Lookups run in declaration order, so when several views are absent only the first one
    // reached is named; e.g. a layout lacking both hint and scroll_view reports hint.
    missingId: {
      missingId = "container";
      FrameLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      missingId = "hint";
      TextView hint = rootView.findViewById(R.id.hint);
      if (hint == null) {
        break missingId;
      }

      missingId = "listView";
      RecyclerView listView = rootView.findViewById(R.id.list_view);
      if (listView == null) {
        break missingId;
      }

      // The reported name is processContainer, not the field name process.
      // ProgressItemBinding.bind can still fail afterwards with its own message about an inner
      // view.
      missingId = "processContainer";
      View processContainer = rootView.findViewById(R.id.process_container);
      if (processContainer == null) {
        break missingId;
      }
      ProgressItemBinding process = ProgressItemBinding.bind(processContainer);

      missingId = "pullRefreshContainer";
      PtrFrameLayout pullRefreshContainer = rootView.findViewById(R.id.pull_refresh_container);
      if (pullRefreshContainer == null) {
        break missingId;
      }

      missingId = "scrollView";
      NestedScrollView scrollView = rootView.findViewById(R.id.scroll_view);
      if (scrollView == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout, otherwise this cast throws ClassCastException
      // instead of the NullPointerException used for missing views.
      return new GongguTotalBinding((FrameLayout) rootView, container, hint, listView, process,
          pullRefreshContainer, scrollView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
