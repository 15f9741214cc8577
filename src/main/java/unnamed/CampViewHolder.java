/*
 * Renders one camp row: title, subtitle, and an action button whose look depends on the row mode
 * and the camp's state. In my-camp mode the subtitle shows the end date and the button is always
 * JOINED. Otherwise the subtitle is the target, and the style comes from campStatus, replaced by
 * ALREADY_JOINED when userStatus is positive. bind sets the button style first, then the texts and
 * a click listener that hands the camp to the consumer and reports the click to Sensors Data
 * tracking.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCamp;
import com.vallenix.android.module.kaoyan.leadstudy.home.viewholder.CampActionStyle;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CampViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set by the creating adapter and fixed for the holder's life; it decides both the subtitle
     * source and the button style.
     */
    private final boolean isMyCamp;

    public CampViewHolder(ViewGroup parent, boolean isMyCamp) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoyan_leadstudy_home_camp_item, parent, false));
        this.isMyCamp = isMyCamp;
    }

    public void bind(LeadStudyCamp camp, ValueConsumer<LeadStudyCamp> onClick) {
        applyButtonStyle(camp);
        // In my-camp mode the subtitle is the end date inserted into a fixed label.
        new ViewBinder(itemView)
                .setText(R.id.title, camp.getTitle())
                .setText(R.id.sub_title, isMyCamp ? String.format("有效期：%s", camp.getEndDate()) : camp.getTarget())
                .setOnClickListener(R.id.camp_btn, v -> {
                    onClick.accept(camp);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
    }

    private void applyButtonStyle(LeadStudyCamp camp) {
        CampActionStyle style;
        if (isMyCamp) {
            style = CampActionStyle.JOINED;
        } else {
            // campStatus 1 maps to JOIN_START and 2 to JOIN_END; any other value maps to
            // EMPTY_STYLE, which hides the button.
            switch (camp.getCampStatus()) {
                case 1:
                    style = CampActionStyle.JOIN_START;
                    break;
                case 2:
                    style = CampActionStyle.JOIN_END;
                    break;
                default:
                    style = CampActionStyle.EMPTY_STYLE;
            }

            // User status wins over camp status: campStatus 5 with userStatus 1 still shows the
            // ALREADY_JOINED button rather than hiding it.
            if (camp.getUserStatus() > 0) {
                style = CampActionStyle.ALREADY_JOINED;
            }
        }
        // Holders are recycled, so the visible branch must set visibility back to true as well as
        // restyling the button.
        if (style.equals(CampActionStyle.EMPTY_STYLE)) {
            new ViewBinder(itemView).setVisible(R.id.camp_btn, false);
        } else {
            new ViewBinder(itemView)
                    .setVisible(R.id.camp_btn, true)
                    .setText(R.id.camp_btn, itemView.getResources().getString(style.getActionText()))
                    .setBackgroundResource(R.id.camp_btn, style.getBgRes())
                    .setTypeface(R.id.camp_btn, style.isBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT)
                    .setTextColor(R.id.camp_btn, style.getTextColor());
        }
    }
}
