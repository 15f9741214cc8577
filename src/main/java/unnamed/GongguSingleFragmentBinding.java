/*
 * Binds a fragment layout made of a FrameLayout root and one RecyclerView, looked up by id after
 * inflation.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.readtrain.R;

public final class GongguSingleFragmentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView exerciseContainer;

  private GongguSingleFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView exerciseContainer) {
    this.rootView = rootView;
    this.exerciseContainer = exerciseContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GongguSingleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned root is the new view, not the parent, then attaches it
    // only when asked.
    View root = inflater.inflate(R.layout.kaoyan_readtrain_gonggu_single_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GongguSingleFragmentBinding bind(@NonNull View rootView) {
    // With a single required child there is no labeled block: a missing RecyclerView throws at
    // once with its field name.
    RecyclerView exerciseContainer = rootView.findViewById(R.id.exercise_container);
    if (exerciseContainer == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("exerciseContainer"));
    }
    // Throws ClassCastException if the root is not a FrameLayout.
    return new GongguSingleFragmentBinding((FrameLayout) rootView, exerciseContainer);
  }
}
