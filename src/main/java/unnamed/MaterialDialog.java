/*
 * Shows a reading material in a dialog that slides and fades in. The material comes from a
 * MaterialViewModel scoped to the hosting activity, so a value loaded earlier is shown at once
 * without another request. Otherwise the dialog observes the LiveData and starts a load for the
 * key and material id. Observer registration is paired with onStart and onStop, and closing plays
 * the hide animation before dismissing.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.ubb.UbbView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

public class MaterialDialog extends BaseDialog {
    private FbActivity activity;
    private View container;
    private View maskView;
    private String key;
    private int materialId;
    private MaterialViewModel viewModel;
    private Observer<Material> materialObserver;


    public MaterialDialog(FbActivity activity, DialogManager dialogManager, DialogListener dialogListener, String key, int materialId) {
        super(activity, dialogManager, dialogListener);
        this.activity = activity;
        this.key = key;
        this.materialId = materialId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.kaoyan_readtrain_question_material_dialog, null));
        container = findViewById(R.id.container);
        maskView = findViewById(R.id.mask_view);
        findViewById(R.id.close_btn).setOnClickListener(this::onCloseClick);
        // The view model is scoped to the activity, not the dialog, so a loaded value outlives
        // this dialog instance and is reused by the next one.
        viewModel = ViewModelProviders.of(activity).get(MaterialViewModel.class);
        // Only this first-load path creates materialObserver. When a value is already held, the
        // field stays null and onStart and onStop do nothing.
        if (viewModel.getMaterialLiveData().getValue() == null) {
            // The observer follows the activity's lifecycle and is removed while the dialog is stopped.
            materialObserver = this::showMaterial;
            viewModel.getMaterialLiveData().observe(activity, materialObserver);
            // The result arrives through postValue, which delivers it to the observer on the main
            // thread.
            viewModel.loadMaterial(key, materialId);
        } else {
            showMaterial(viewModel.getMaterialLiveData().getValue());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (materialObserver != null) {
            // Registers the observer again after onStop removed it. Repeating observe with the
            // same observer and owner is accepted by LiveData.
            viewModel.getMaterialLiveData().observe(activity, materialObserver);
        }
    }

    @Override
    protected void onStop() {
        if (materialObserver != null) {
            viewModel.getMaterialLiveData().removeObserver(materialObserver);
        }
        super.onStop();
    }

    private void onCloseClick(View view) {
        // Dismissal waits for the hide animation to end, through onHideFinished.
        hideWithAnimation();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showMaterial(Material material) {
        UbbView ubbView = findViewById(R.id.material);
        // A null material shows empty content but still reveals and animates the panel.
        ubbView.setUbb(material == null ? "" : material.getContent());
        container.setVisibility(View.VISIBLE);
        // Runs for 300 ms, where true selects the show direction, and no end callback is needed.
        ViewAnimationHelper.animateTranslateAndFade(container, maskView, 300, true, null);
    }

    private void hideWithAnimation() {
        ViewAnimationHelper.animateTranslateAndFade(container, maskView, 300, false, this::onHideFinished);
    }

    private void onHideFinished(Boolean isHide) {
        // Dismisses whatever value the animation reports.
        dismiss();
    }
}
