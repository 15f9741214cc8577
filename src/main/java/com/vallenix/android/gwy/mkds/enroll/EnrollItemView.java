/*
 * Renders one mock exam enrollment card and forwards its taps. init inflates mkds_enroll_item and
 * binds the fields, and then the caller must call bindItem or bindWithActions before the card
 * shows data. bindWithActions fills the title, time and advert and sets click listeners, and then
 * bindStatus chooses the button style, the count, the alarm row and the position row from the
 * status. bindPosition builds its label with buildPositionText. The action and position taps go to
 * callbacks the caller supplies, while the advert and alarm taps are handled here.
 */
package com.vallenix.android.gwy.mkds.enroll;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gwy.mkds.R;
import com.vallenix.android.gwy.mkds.data.JamEnrollItem;
import com.vallenix.android.gwy.mkds.data.JamEnrollPosition;
import com.vallenix.android.gwy.mkds.data.JamEnrollPositionMeta;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CourseManager;
import unnamed.EventTracker;
import unnamed.EnrollAlarmManager;
import unnamed.ViewUtils;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ValueConsumer;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ImageLoader;

public class EnrollItemView extends FbLinearLayout {

    @BindView(R.id.mkds_title)
    protected TextView titleView;
    @BindView(R.id.mkds_time)
    protected TextView timeView;
    @BindView(R.id.mkds_count)
    protected TextView enrollCountView;
    @BindView(R.id.mkds_submit)
    protected TextView actionBtn;
    @BindView(R.id.mkds_info_container)
    View infoContainer;
    @BindView(R.id.mkds_alarm_group)
    protected Group alarmGroup;
    @BindView(R.id.mkds_alarm_text)
    TextView alarmAddView;
    @BindView(R.id.mkds_position_group)
    Group positionGroup;
    @BindView(R.id.mkds_position)
    protected TextView positionView;
    @BindView(R.id.divider_dash)
    protected ViewGroup advertDivider;
    @BindView(R.id.mkds_advert)
    protected ImageView advertView;

    public EnrollItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout is inflated without a parent and added through ViewUtils; ButterKnife.bind
        // has to come after that so the bound ids exist in the hierarchy.
        View content = inflater.inflate(R.layout.mkds_enroll_item, null, false);
        ViewUtils.addView(this, content);
        ButterKnife.bind(this);
    }

    public TextView getBtnPosition(){
        return positionView;
    }

    public View getBtnSubmit(){
        return actionBtn;
    }

    public void bindItem(JamEnrollItem item){
        // Uses the current course prefix and passes no callbacks, so the action and position
        // listeners from an earlier bind of this view stay in place.
        bindWithActions(CourseManager.getInstance().getCurrentPrefix(), item, null, null);
    }

    public void bindWithActions(String prefix, JamEnrollItem item, ValueConsumer<JamEnrollItem> actionConsumer, ValueConsumer<JamEnrollItem> positionConsumer){
        titleView.setText(item.getSubject());
        timeView.setText(item.getTimeInfo());
        JamEnrollItem.Advert advert = item.getJamPopular();
        // The advert row appears only when an image is present. With it, the info block has no top
        // margin; without it, the divider and image are hidden and the info block gets a 20 dp top
        // margin.
        if (null != advert && !CollectionUtils2.isEmpty(advert.getJamPopularImage())) {
            ImageLoader.with(this).load(advert.getJamPopularImage()).into(advertView);
            advertView.setOnClickListener(v -> {
                this.onAdvertClick(advert, v);
            });
            advertDivider.setVisibility(View.VISIBLE);
            advertView.setVisibility(View.VISIBLE);
            ViewUtils.setTopMargin(infoContainer, 0);
        } else {
            advertDivider.setVisibility(View.GONE);
            advertView.setVisibility(View.GONE);
            ViewUtils.setTopMargin(infoContainer, DensityUtils2.dp2px(20));
        }
        // The alarm listener is set on every bind, so it always uses this item and prefix.
        alarmAddView.setOnClickListener(v -> {
            this.onAlarmAddClick(prefix, item, v);
        });
        if(null != actionConsumer) {
            actionBtn.setOnClickListener(v -> {
                this.onActionClick(actionConsumer, item, v);
            });
        }
        if(null != positionConsumer) {
            positionView.setOnClickListener(v -> {
                this.onPositionClick(positionConsumer, item, v);
            });
        }
        // After the listeners, since setting one makes the view clickable again.
        bindStatus(prefix, item);
    }

    private void onAdvertClick(JamEnrollItem.Advert advert, View v) {
        // If the router cannot open the advert URL directly, it falls back to the /browser route
        // with the URL as its parameter.
        if (!Router.getInstance().open(getContext(), advert.getJamPopularUrl())) {
            Router.getInstance().open(getContext(), new RouteRequest.Builder()
                    .setUrl("/browser")
                    .putParam("url", advert.getJamPopularUrl())
                    .build());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onAlarmAddClick(String prefix, JamEnrollItem item, View v) {
        // Scheduling an alarm needs an FbActivity context; any other context only records the
        // click.
        if (!(getContext() instanceof FbActivity)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        EnrollAlarmManager.getInstance().scheduleAlarm((FbActivity)getContext(), prefix, item, true);
        EventTracker.logEvent(10010606L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onActionClick(ValueConsumer<JamEnrollItem> consumer, JamEnrollItem item, View v) {
        consumer.accept(item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onPositionClick(ValueConsumer<JamEnrollItem> consumer, JamEnrollItem item, View v) {
        consumer.accept(item);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void bindStatus(String prefix, JamEnrollItem item) {
        getResources();
        int status = item.getStatus();
        // Status 10 shows an enabled enroll button and the count, with the alarm and position rows
        // hidden. Statuses 11 and 12 show a disabled enrolled button. Statuses 13 and 20 show an
        // enabled enter-exam button. Any other status leaves the views as the previous bind left
        // them.
        if(status == 10){
            actionBtn.setBackgroundResource(R.drawable.mkds_enroll_enable);
            actionBtn.setText(getContext().getString(R.string.mkds_action_enroll));
            actionBtn.setEnabled(true);
            bindEnrollCount(item);
            enrollCountView.setVisibility(View.VISIBLE);
            alarmGroup.setVisibility(View.GONE);
            positionGroup.setVisibility(View.GONE);
        }else if(status == 11 || status == 12){
            actionBtn.setBackgroundResource(R.drawable.mkds_enrolled);
            actionBtn.setText(getContext().getString(R.string.mkds_action_enrolled));
            actionBtn.setEnabled(false);
            // The alarm check is keyed by prefix and jam id. Until an alarm is set, the alarm row
            // replaces the enroll count; after that, the count is shown instead.
            if (EnrollAlarmManager.getInstance().isAlarmSet(prefix, item.getJamId())) {
                alarmGroup.setVisibility(View.GONE);
                bindEnrollCount(item);
                enrollCountView.setVisibility(View.VISIBLE);
            } else {
                alarmGroup.setVisibility(View.VISIBLE);
                bindEnrollCount(item);
                enrollCountView.setVisibility(View.GONE);
            }
            bindPosition(item);
        }else if(status == 13 || status == 20) {
            // This branch sets no visibility on the position group itself; bindPosition decides
            // that.
            actionBtn.setBackgroundResource(R.drawable.mkds_progressing);
            actionBtn.setText(getContext().getString(R.string.mkds_action_enter_exam));
            actionBtn.setEnabled(true);
            bindEnrollCount(item);
            enrollCountView.setVisibility(View.VISIBLE);
            alarmGroup.setVisibility(View.GONE);
            bindPosition(item);
        }
    }

    protected void bindEnrollCount(JamEnrollItem item) {
        int count = item.getEnrollNumber();
        // Colours the count by assuming it starts at character 2 of the formatted text; a count of
        // 1234 has 4 digits, so characters 2 to 6 turn blue.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getContext().getString(R.string.mkds_enroll_number, count));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fb_blue)),
                2, String.valueOf(count).length() + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        enrollCountView.setText(spannableStringBuilder);
    }

    protected void bindPosition(JamEnrollItem item) {
        int enrollMode = item.getEnrollMode();
        // Only modes 2 and 3 carry a position; every other mode hides the position row.
        boolean isPositionEnroll = (enrollMode == 2 || enrollMode == 3);
        if (!isPositionEnroll) {
            positionGroup.setVisibility(View.GONE);
            return;
        }
        int status = item.getStatus();
        // The position can be changed only while the item is enrolled (11 or 12).
        boolean positionEditable = (status == 11 || status == 12);
        String positionText = buildPositionText(item);
        if (CollectionUtils2.isEmpty(positionText)) {
            // With no position yet, an enrolled item shows a clickable add prompt, and any other
            // status hides the row.
            if (positionEditable) {
                positionView.setText(getResources().getString(R.string.mkds_enroll_position_add));
                positionView.setClickable(true);
                positionGroup.setVisibility(View.VISIBLE);
            } else {
                positionGroup.setVisibility(View.GONE);
            }
        } else {
            positionView.setText(positionText);
            positionGroup.setVisibility(View.VISIBLE);
            // When the position is already set, the row is shown, but it stays clickable only
            // while the position is editable.
            positionView.setClickable(positionEditable);
        }
    }

    private String buildPositionText(JamEnrollItem item) {
        JamEnrollPosition jamEnrollPosition = item.getJamEnrollPosition();
        String text = "";
        if (null == jamEnrollPosition || CollectionUtils2.isEmpty(jamEnrollPosition.getMetas())) {
            return text;
        }
        int enrollMode = item.getEnrollMode();
        // Mode 2 shows the first meta's name only; mode 3 joins every name with " - ". Any other
        // mode returns an empty string.
        if (enrollMode == 2) {
            text = item.getJamEnrollPosition().getMetas().get(0).getPositionName();
        } else if (enrollMode == 3) {
            for (JamEnrollPositionMeta jamEnrollPositionMeta : jamEnrollPosition.getMetas()) {
                text += " - " + jamEnrollPositionMeta.getPositionName();
            }
            // The loop leaves a leading separator, so names A and B build " - A - B", which is
            // trimmed to "A - B".
            if (text.startsWith(" - ")) {
                text = text.substring(3);
            }
        }
        return text;
    }
}
