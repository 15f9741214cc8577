/*
 * Popup for choosing the remembered pen's color and stroke thickness, each offered as three
 * options in a single-select group. Every selection writes the matching field on pen and saves it
 * through PenRepository right away, and dismissing saves it once more. When no pen is remembered,
 * the constructor returns before any content, dismiss listener or options are set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.vallenix.android.smartpen.R;
import com.vallenix.android.smartpen.config.PenColorItemView;
import com.vallenix.android.smartpen.config.PenThicknessPopupItemView;
import com.vallenix.android.smartpen.manager.Pen;

import java.util.Arrays;
import java.util.List;

public class PenSettingsPopup extends PopupWindow {

    Pen pen;

    public PenSettingsPopup(Context context) {
        super(context);
        pen = PenRepository.findLatestPen();
        if (pen == null) {
            return;
        }
        setOutsideTouchable(true);
        setOnDismissListener(() -> onDismissed());
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = ViewUtils.inflateView(context, R.layout.smartpen_config_pupup);
        setContentView(contentView);

        ViewGroup colorContainer = contentView.findViewById(R.id.pen_color_container);
        OptionSelectHelper.SingleSelectGroup<Pen.PenColor> colorGroup = new OptionSelectHelper.SingleSelectGroup<>();
        colorGroup.setStateListener(result -> onColorSelected(result));
        List<Pen.PenColor> penColors = Arrays.asList(Pen.PenColor.BLACK, Pen.PenColor.RED, Pen.PenColor.BLUE);
        int size = DensityUtils.dpToPx(23.0F);
        for (Pen.PenColor color : penColors) {
            PenColorItemView itemView = new PenColorItemView(context);
            colorContainer.addView(itemView, size, size);
            // Each swatch is bound unselected first. Only the one equal to pen.penColor is then
            // selected through colorGroup, so the group opens on the saved color.
            itemView.setOptionSelected(color, false);
            colorGroup.addOption(itemView);
            if (pen.penColor.equals(color)) {
                colorGroup.select(itemView);
            }
        }

        ViewGroup thicknessContainer = contentView.findViewById(R.id.pen_size_container);
        OptionSelectHelper.SingleSelectGroup<Pen.PenThickness> thicknessGroup = new OptionSelectHelper.SingleSelectGroup<>();
        thicknessGroup.setStateListener(result -> onThicknessSelected(result));
        List<Pen.PenThickness> thicknesses = Arrays.asList(Pen.PenThickness.THIN, Pen.PenThickness.NORMAL, Pen.PenThickness.THICK);
        for (Pen.PenThickness thickness : thicknesses) {
            PenThicknessPopupItemView itemView = new PenThicknessPopupItemView(context);
            thicknessContainer.addView(itemView);
            // Same pattern as the colors: options start unselected and the pen's current thickness
            // is selected through the group.
            itemView.bindThickness(thickness, false);
            thicknessGroup.addOption(itemView);
            if (pen.penThickness.equals(thickness)) {
                thicknessGroup.select(itemView);
            }
        }
    }

    private void onDismissed() {
        if (pen != null) {
            PenRepository.getInstance().savePen(pen);
        }
    }

    private void onColorSelected(List<Pen.PenColor> result) {
        // An empty result leaves pen unchanged; otherwise the first entry becomes the color and is
        // saved at once.
        if (CollectionUtils2.isEmpty(result)) {
            return;
        }
        pen.penColor = result.get(0);
        PenRepository.getInstance().savePen(pen);
    }

    private void onThicknessSelected(List<Pen.PenThickness> result) {
        // Same rule as for colors: the first entry of a non-empty result becomes pen.penThickness
        // and is saved immediately.
        if (CollectionUtils2.isEmpty(result)) {
            return;
        }
        pen.penThickness = result.get(0);
        PenRepository.getInstance().savePen(pen);
    }
}
