/*
 * Shows the user's saved addresses in a list and reports the picked one to an
 * OnAddressSelectListener. Each time the dialog starts, loadAddresses fetches the list from the
 * server and hands it to the adapter. Adding or editing dismisses this dialog and opens an
 * AddressAddDialog. When that dialog saves, this one is shown again, which runs onStart and so
 * reloads the list. The back button reports a null selection, and the submit button reports the
 * adapter's selected address.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.address.AddressApis;
import com.vallenix.android.module.address.R;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.address.dialog.AddressAddDialog;
import com.vallenix.android.module.address.dialog.AddressListAdapter;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class AddressListDialog extends BaseDialog {

    /**
     * Receives the chosen address, or null when the user leaves with the back button.
     */
    public interface OnAddressSelectListener {

        void onSelect(Address address);
    }

    private AddressListAdapter adapter;
    /**
     * Used only by the divider decoration below; its color and 1dp stroke width are set in the
     * constructor.
     */
    private Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnAddressSelectListener listener;
    private Activity activity;

    public AddressListDialog(Activity activity, DialogManager dialogManager,
                             BaseDialog.DialogListener eventUtil, OnAddressSelectListener listener) {
        super(activity, dialogManager, eventUtil);
        this.listener = listener;
        this.activity = activity;

        dividerPaint.setColor(0xFFF2F2F5);
        dividerPaint.setStrokeWidth(DimenUtils.dp2px(1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View root = LayoutInflater.from(getContext()).inflate(R.layout.address_list_dialog, null, false);
        setContentView(root);

        // Edit taps on a row go to editAddress, which opens the add dialog with that existing
        // address passed in.
        adapter = new AddressListAdapter().setEditListener(new AddressListAdapter.EditAddressListener() {
            @Override
            public void onEditAddress(Address address) {
                editAddress(address);
            }
        });

        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
        list.addItemDecoration(new RecyclerView.ItemDecoration() {

            int spacing = DimenUtils.dp2px(15);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only adapter position 0 gets extra space: 5dp above it.
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = DimenUtils.dp2px(5);
                }
            }

            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Child indices count the views on screen, not adapter positions. So a line is
                // drawn along the top of each visible row except the topmost one, inset 15dp from
                // both sides.
                int count = parent.getChildCount();
                for (int i = 1; i < count; i++) {
                    View child = parent.getChildAt(i);
                    int top = child.getTop();
                    c.drawLine(child.getLeft() + spacing, top, child.getRight() - spacing, top, dividerPaint);
                }
            }
        });

        TitleBar titleBar = root.findViewById(R.id.title_bar);
        titleBar.getTitleView().setTextSize(17);
        titleBar.getRightTextView().setTextSize(13);
        titleBar.getBackImageView().setOnClickListener(this::onBackClick);
        titleBar.getRightTextView().setOnClickListener(this::onAddClick);

        root.findViewById(R.id.submit).setOnClickListener(this::onSubmitClick);
    }

    private void editAddress(Address address) {
        showAddressAddDialog(address);
    }

    /**
     * Dismisses first, then tells the listener that no address was chosen.
     */
    private void onBackClick(View view) {
        dismiss();
        if (listener != null) {
            listener.onSelect(null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAddClick(View view) {
        showAddressAddDialog((Address) null);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Nothing happens without a listener. With one, an empty selection shows a long toast and
     * keeps the dialog open; a selection is delivered and then the dialog closes.
     */
    private void onSubmitClick(View view) {
        if (listener != null) {
            Address address = adapter.getSelectedAddress();
            if (address == null) {
                ToastUtils.showLong("没有选中地址");
            } else {
                listener.onSelect(address);
                dismiss();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadAddresses();
    }

    private void loadAddresses() {
        AddressApis.getInstance().getMyAddressList().subscribe(new ApiObserverNew<BaseRsp<List<Address>>>() {
            @Override
            public void onData(BaseRsp<List<Address>> data) {
                adapter.setAddresses(data.getData());
            }

            @Override
            public void handleError(Throwable e) {
                // Falls back to the base observer's handling; the adapter keeps whatever list it
                // had.
                super.handleError(e);
            }
        });
    }

    /**
     * This dialog stays dismissed while the add dialog is open. onAddClick passes null here, and
     * editAddress passes an existing address.
     */
    private void showAddressAddDialog(Address address) {
        this.dismiss();
        AddressAddDialog addressAddDialog = new AddressAddDialog(this.activity,
                this.dialogManager,
                null,
                address,
                this::onAddressSaved);
        addressAddDialog.show();
    }

    /**
     * The saved address itself is not used. Showing this dialog again reruns onStart, which
     * reloads the list from the server.
     */
    private void onAddressSaved(Address address) {
        this.show();
    }
}
