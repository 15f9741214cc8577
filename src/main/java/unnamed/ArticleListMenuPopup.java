/*
 * A full-screen dropdown menu with a push toggle, a mark-read action and a learning-method link.
 * showAsDropDown dims the host window to half alpha, pads the menu below the anchor and sets the
 * push label from pushEnabled. Every click handler calls dismiss, which restores alpha to 1. Push
 * and read clicks go to the MenuActionListener given at construction. The learning-method click
 * opens the browser route with articleUrl. releaseReferences nulls the activity and root, so call
 * it only when the popup will no longer be shown or dismissed, because both of those read the
 * activity's window.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.vip.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ArticleListMenuPopup extends PopupWindow {
    private FbActivity activity;
    private ViewGroup rootView;
    private TextView pushButton;
    private boolean pushEnabled = false;
    /**
     * 10dp in pixels, added to the anchor's height to form the top padding.
     */
    private final int paddingOffset = DensityUtils.dpToPx(10f);
    private String articleUrl;

    public ArticleListMenuPopup(FbActivity activity, MenuActionListener listener) {
        super(activity);
        this.activity = activity;
        View rootView = LayoutInflater.from(activity).inflate(R.layout.vip_article_list_menu_pop_up, null);
        // The transparent root covers the screen and taps
        // outside the buttons land on rootView.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootView);
        // With no background drawable, the only dimming is the window alpha set in showAsDropDown.
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        this.rootView = rootView.findViewById(R.id.rootView);
        rootView.findViewById(R.id.rootView).setOnClickListener(this::dismissOnRootClick);
        pushButton = rootView.findViewById(R.id.pushBtn);
        pushButton.setOnClickListener(v -> onPushClick(listener, v));
        (rootView.findViewById(R.id.readBtn)).setOnClickListener(v -> onReadClick(listener, v));
        (rootView.findViewById(R.id.learningMethod)).setOnClickListener(this::onLearningMethodClick);
    }

    private void dismissOnRootClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPushClick(MenuActionListener listener, View v) {
        dismiss();
        // When pushEnabled is true, the button shows the close-push label, reports onPushSelected
        // and logs the event. Otherwise it shows the open-push label and reports onPushDeselected.
        if (pushEnabled) {
            listener.onPushSelected();
            EventTracker.logEvent(40011706L, new Object[0]);
        } else {
            listener.onPushDeselected();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onReadClick(MenuActionListener listener, View v) {
        dismiss();
        listener.onReadSelected();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onLearningMethodClick(View v) {
        dismiss();
        // Passes articleUrl as it stands at click time, so setArticleUrl must run before the user
        // taps.
        Router.getInstance().open(v.getContext(),
                new RouteRequest.Builder()
                        .setUrl("/browser")
                        .putParam("url", articleUrl)
                        .putParam("title", v.getResources().getString(R.string.vip_article_list_menu_popup_learning_method))
                        .build());
        EventTracker.logEvent(40011707L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPushEnabled(boolean enabled) {
        pushEnabled = enabled;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public interface MenuActionListener {
        void onPushSelected();

        void onPushDeselected();

        void onReadSelected();
    }

    @Override
    public void dismiss() {
        // Undoes the 0.5 alpha from showAsDropDown before closing. The root tap and all three
        // buttons go through here.
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 1.0f;
        activity.getWindow().setAttributes(attributes);
        super.dismiss();
    }

    /**
     * After this, dismiss and showAsDropDown would dereference the null activity.
     */
    public void releaseReferences() {
        this.activity = null;
        this.rootView = null;
    }

    @Override
    public void showAsDropDown(View anchor) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);
        // Example: if the anchor is 120px tall and dpToPx gives 30, the top padding is 150px. The
        // buttons then start just below the anchor, and the transparent area above still catches
        // taps.
        this.rootView.setPadding(0, anchor.getHeight() + paddingOffset, 0, 0);
        // Calls the three-argument overload, so this override is not entered again.
        showAsDropDown(anchor, 0, 0);
        // The label is refreshed on every show, so a setPushEnabled call made while the popup is
        // showing takes effect at the next show.
        pushButton.setText(pushEnabled ? R.string.vip_article_list_menu_popup_close_push
                : R.string.vip_article_list_menu_popup_open_push);
    }

}
