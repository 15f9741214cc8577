package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.home.tiku.dialog.image.ImageDialogInfo;
import com.vallenix.android.uni.R;

/**
 * The home popup of the "common_image_popup" template: its background image opens the link (unless
 * the router interceptor takes it). Every exit reports the rule and logs a fb_floating_layer_click
 * event, as MkdsEnrollDialog does.
 */
public class ImageDialog extends FloatingLayerDialog {

    private final ImageDialogInfo info;

    public ImageDialog(Context context, DialogManager dialogManager, RouterInterceptor routerInterceptor,
                       ImageDialogInfo info, long ruleId, ValueSupplier<EventPropertyBuilder> trackerProvider) {
        super(context, dialogManager, routerInterceptor, ruleId, trackerProvider);
        this.info = info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.home_image_dialog, null);
        setContentView(dialogView);
        ImageView image = dialogView.findViewById(R.id.image);
        Glide.with(getContext()).load(info.backgroundImage).into(image);
        dialogView.setOnClickListener(this::onCloseClick);
        dialogView.findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        image.setOnClickListener(this::onImageClick);
    }

    private void onImageClick(View view) {
        openAndClose(view, info.link);
    }
}
