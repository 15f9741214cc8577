/*
 * Builds a dropdown overlay inside a ConstraintLayout. It inflates a container that holds a
 * RecyclerView, constrains it below the anchor view and stretches it to the parent's bottom, start
 * and end, and starts it hidden. Callers fill it with setItems and show it with
 * setContainerVisibility. Tapping the container background hides it and calls onHidden. Row taps
 * go to the same listener's onSelected through SpinnerItemAdapter and do not hide the container on
 * their own.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.notification_center.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class SpinnerView<D extends NamedItem> {
    private View container = null;
    private SpinnerItemAdapter<D> adapter = null;
    private SpinnerListener<D> listener;

    public SpinnerView(ConstraintLayout viewContainer,
                       View anchor, SpinnerListener<D>listener) {
        this.listener = listener;

        // create container
        LayoutInflater inflater = LayoutInflater.from(viewContainer.getContext());
        // Not attached on inflate, so viewContainer supplies matching layout params; the view is
        // added by hand after the constraints are prepared.
        container = inflater.inflate(R.layout.nc_spinner_container, viewContainer, false);

        // add container to viewContainer
        ConstraintSetBuilder builder = new ConstraintSetBuilder();
        // The constraints are built from a copy of the container's current state and applied only
        // after the view has been added.
        builder.clone(viewContainer);

        // The top edge sits on the anchor's bottom, so the list opens directly under the anchor
        // and reaches down to the parent's bottom.
        builder.connect(container.getId(), ConstraintSet.TOP, anchor.getId(), ConstraintSet.BOTTOM);
        builder.connect(container.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        builder.connect(container.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        builder.connect(container.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);

        container.setVisibility(View.GONE);
        // The view is added before applyTo so that the new constraints find it in the layout.
        viewContainer.addView(container, container.getLayoutParams());
        builder.applyTo(viewContainer);

        // set up list
        RecyclerView recyclerView = container.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(viewContainer.getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the same listener, so row selections and hide events both reach one
        // object.
        adapter = new SpinnerItemAdapter<>(listener);
        recyclerView.setAdapter(adapter);

        // setup listeners
        container.setOnClickListener(this::onContainerClick);
    }

    private void onContainerClick(View v) {
        setContainerVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setContainerVisibility(int visibility) {
        container.setVisibility(visibility);
        if (listener != null) {
            // VISIBLE never notifies; GONE and INVISIBLE both call onHidden, even if the container
            // was already hidden.
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                listener.onHidden();
            }
        }

    }

    public void setItems(List<D> items) {
        adapter.setItems(items);
    }

    public interface SpinnerListener<D> {
        void onSelected(D d);
        void onHidden();
    }
}
