/*
 * Shows loading, content, or one shared empty-or-failed view, and fills that shared view with a
 * fixed message and an optional top icon for each case. The same view is passed as both the failed
 * and the empty view.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.paging.R;

public class EmptyStateController extends StateViewController {

  private int emptyIconRes = R.drawable.list_empty;
  private int retryIconRes;

  public EmptyStateController(View contentView, View loadingView, View emptyOrFailedView) {
    super(contentView, loadingView, emptyOrFailedView, emptyOrFailedView);
  }

  @Override
  protected void showEmptyView(View emptyView) {
    super.showEmptyView(emptyView);

    setTextWithIcon(emptyView, "没有内容", emptyIconRes);
  }

  @Override
  protected void showFailedView(View failedView) {
    super.showFailedView(failedView);

    setTextWithIcon(failedView, "加载失败，请点击重试", retryIconRes);
  }

  /**
   * Only a TextView gets the text and icon. Any other view keeps just the visibility and click
   * handling set by the base class.
   */
  protected void setTextWithIcon(View view, String text, int iconRes) {
    if (!(view instanceof TextView)) {
      return;
    }

    TextView textView = (TextView) view;
    textView.setText(text);

    // A resource id of 0 clears the top icon instead of loading a drawable.
    Drawable drawable = iconRes == 0 ? null : view.getResources().getDrawable(iconRes);
    Drawable[] cdws = textView.getCompoundDrawables();
    // Compound drawables are ordered left, top, right, bottom, so only index 1 is replaced and the
    // other three are kept.
    textView.setCompoundDrawablesWithIntrinsicBounds(cdws[0], drawable, cdws[2], cdws[3]);
  }
}
