/*
 * Number formatting for prices and ratings, plus setup of a pull-to-refresh layout with the app's
 * header view.
 */
package unnamed;

import in.srain.cube.views.ptr.PtrHandler;
import android.content.Context;

import com.vallenix.android.ke.ui.PullRefreshHeaderView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.DecimalFormat;

public class UiHelper2 {

  public static String formatPrice(float price) {
    // Formats with up to two decimals and drops trailing zeros, so 12.5f gives "12.5" and 12.0f
    // gives "12".
    DecimalFormat format = new DecimalFormat("#.##");
    return format.format(price);
  }

  public static String formatOneDecimal(double num) {
    double value = Math.round(num * 10) / (double) 10;
    // After rounding to tenths, a near-zero fraction prints as an integer: 3.04 rounds to 3.0 and
    // gives "3", while 3.26 rounds to 3.3 and gives "3.3".
    if (Math.abs(value % 1) < 0.099) {
      return String.valueOf((int) value);
    }
    return String.format("%.1f", value);
  }

  public static void setupRefresh(Context context, PtrFrameLayout ptrFrameLayout, PtrHandler handler) {
    PullRefreshHeaderView pullRefreshHeaderView = new PullRefreshHeaderView(context);
    setupRefreshWithHeader(context, ptrFrameLayout, pullRefreshHeaderView, handler);
  }

  public static void setupRefreshWithHeader(Context context, PtrFrameLayout ptrFrameLayout, PullRefreshHeaderView pullRefreshHeaderView, PtrHandler handler) {
    ptrFrameLayout.setDurationToCloseHeader(800);
    ptrFrameLayout.setHeaderView(pullRefreshHeaderView);
    // The header is also registered as a UI handler, so it receives the pull and refresh state
    // changes that it draws.
    ptrFrameLayout.addPtrUIHandler(pullRefreshHeaderView);
    ptrFrameLayout.setLoadingMinTime(300);
    ptrFrameLayout.setPullToRefresh(false);
    ptrFrameLayout.setPtrHandler(handler);
  }
}
