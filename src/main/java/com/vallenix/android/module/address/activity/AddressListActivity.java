/*
 * Shows the user's addresses and supports two modes: managing them (open the edit screen, add one,
 * delete through a long-press menu) or picking one to return to the caller. The launch mode and a
 * starting address id arrive as route parameters. initialMode stays fixed, while listMode can
 * switch between picking and managing through the title bar's right button, but only when the
 * screen was launched for picking. Each onResume reloads the list from AddressApis and reapplies
 * the selection. onBackPressed turns the list and the selected id into the activity result.
 */
package com.vallenix.android.module.address.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.common.ui.ProfileItem;
import com.vallenix.android.module.address.AddressApis;
import com.vallenix.android.module.address.R;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.address.view.AddressItemView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventTracker;
import unnamed.HeaderFooterAdapter;
import unnamed.RouteRequest;
import unnamed.Router;

public class AddressListActivity
        extends BaseActivity {

    /**
     * Launch mode supplied as a route parameter; onCreate copies it into both listMode and
     * initialMode.
     */
    @RequestParam
    private int mode;

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.address_list)
    ListView listView;

    @BindView(R.id.address_list_add)
    ProfileItem addAdressView;

    private AddressAdapter adapter;

    // mode 1: manage (edit/delete) addresses, mode 2: select an address
    private int listMode = 1;
    /**
     * Mode the screen was opened with. Unlike listMode it is never reassigned after onCreate, and
     * it decides whether switching into picking is allowed at all.
     */
    private int initialMode = 1;

    /**
     * Id of the address the caller had chosen before opening this screen, supplied as a route
     * parameter.
     */
    @RequestParam
    private int addressId;

    /**
     * Kept apart from selectedAddressId so onBackPressed can tell whether the caller's original
     * address still exists in the list.
     */
    private int originalAddressId = -1;
    /**
     * Changed by a tap in picking mode or by a successful return from the edit screen, and read by
     * updateSelection and onBackPressed.
     */
    private int selectedAddressId = -1;

    @Override
    public int getLayoutResId() {
        return R.layout.address_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listMode = initialMode = mode;
        originalAddressId = selectedAddressId = addressId;
        setupViews();
    }


    @Override
    public void onResume() {
        super.onResume();
        updateTitleBar();
        // Reloading on every resume picks up changes made on the edit screen. onActivityResult
        // runs before onResume, so a just-saved id is already in selectedAddressId when
        // updateSelection runs after the load.
        loadAddresses();
    }

    private void setupViews() {
        // Management-only launches hide the right title button from the start, since they have no
        // picking mode to switch to.
        if (initialMode == 1) {
            titleBar.setRightTextOrImage(false);
        }

        adapter = new AddressAdapter(this);
        // Starting with an empty list lets the adapter be attached before the first load returns.
        adapter.setItems(new ArrayList<Address>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //点击事件（修改和选择）
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address address = adapter.getItem(position);
                // Managing: open the edit route with this address and mode 2, using request code
                // 10 so onActivityResult can read the saved address. Picking: record the id,
                // refresh the row flags and leave at once through onBackPressed, which builds the
                // result.
                if (1 == listMode) {
                    Router.getInstance().open(getSelf(),
                            new RouteRequest.Builder().setUrl("/user/address/edit").putParam("address", address).putParam("mode", 2).setRequestCode(10).build());
                    EventTracker.getInstance().setUserId(getBaseContext(), "fb_address_edit");
                } else {
                    selectedAddressId = address.getId();
                    updateSelection();
                    onBackPressed();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The delete entry is added only while managing, so a long press in picking mode
                // produces an empty menu.
                if (1 == listMode) {
                    // 6: delete menu item
                    menu.add(0, 6, 0, R.string.delete);
                }
            }
        });

        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                // The right button toggles between modes. Picking goes to managing. Managing goes
                // back to picking only when initialMode is 2, so a management-only launch never
                // enters picking.
                if (listMode == 2) {
                    listMode = 1;
                    refreshState();
                    EventTracker.getInstance().setUserId(getBaseContext(), "address_manage");
                } else if (2 == initialMode && 1 == listMode) {
                    listMode = 2;
                    refreshState();
                    EventTracker.getInstance().setUserId(getBaseContext(), "fb_address_manage_select");
                }
            }
        });
        addAdressView.setOnClickListener(new View.OnClickListener() {
            //点击事件（添加）
            @Override
            public void onClick(View v) {
                // Adding uses the same edit route with mode 1 and no address, and shares request
                // code 10 with editing.
                Router.getInstance().open(getSelf(),
                        new RouteRequest.Builder().setUrl("/user/address/edit").putParam("mode", 1).setRequestCode(10).build());
                EventTracker.getInstance().setUserId(getBaseContext(), "fb_address_manage_new");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    //菜单 item 点击事件（删除）
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        int menuListPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;

        // Positions at or past the list's count are refused with false before adapter.getItem is
        // reached.
        if (menuListPosition >= listView.getCount()) {
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return false;
        }
        final Address address = adapter.getItem(menuListPosition);
        // Id 6 is the delete entry added in onCreateContextMenu; any other id goes to the default
        // handling.
        if (item.getItemId() == 6) {
            deleteAddress3(address.getId());
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return true;
        }
        boolean flag = super.onContextItemSelected(item);
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return flag;
    }


    @Override
    public void onBackPressed() {
        // One pass finds the selected address and checks whether the original one is still listed.
        // Example: original 5, selected 7. If 7 is listed, the result is RESULT_OK carrying it. If
        // 7 is gone and 5 is gone too, the result code is 1000. If 7 is gone but 5 remains, the
        // result is RESULT_CANCELED.
        Address selectedAddress = null;
        boolean isRemoved = true;
        for (Address i : adapter.getItems()) {
            if (selectedAddressId == i.getId()) {
                selectedAddress = i;
            }
            if (originalAddressId == i.getId()) {
                isRemoved = false;
            }
        }

        if (selectedAddress != null) {
            Intent ret = new Intent();
            ret.putExtra("address", selectedAddress);
            setResult(Activity.RESULT_OK, ret);
        } else {
            if (isRemoved) {
                setResult(1000);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        }
        // The activity finishes here directly, so the result set above is what the caller
        // receives.
        finish();
    }

    private void refreshState() {
        updateTitleBar();
        updateSelection();
    }

    private void updateTitleBar() {
        // Management-only launches keep the layout's title and just hide the right button. The
        // other two branches swap the title, the right-button label and the back arrow between
        // picking and managing.
        if (initialMode == 1) {
            titleBar.setRightTextOrImage(false);
            return;
        } else if (2 == listMode) {
            titleBar.setTitle(getString(R.string.address_select_title));
            titleBar.setRightText(getString(R.string.address_manager));
            titleBar.setBackable(true);
        } else {
            titleBar.setTitle(getString(R.string.address_manager_title));
            titleBar.setRightText(getString(R.string.address_manager_cancel));
            titleBar.setBackable(false);
        }
    }

    private void updateSelection() {
        // The adapter receives the current listMode and passes it to every row in bindItemView.
        // Then each item is flagged selected exactly when its id equals selectedAddressId, and
        // every other item is cleared.
        adapter.toItemIndex(listMode);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getId() == selectedAddressId) {
                adapter.getItem(i).setIsSelected(true);
            } else {
                adapter.getItem(i).setIsSelected(false);
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void loadAddresses() {
        // The loading dialog is closed in disposeSubscription, not in onData.
        lifecycleDelegate.showDialog(LoadingDataDialog.class);
        AddressApis.getInstance().getMyAddressList().subscribe(new ApiObserverNew<BaseRsp<List<Address>>>() {
            @Override
            public void onData(BaseRsp<List<Address>> rsp) {
                // The whole list is replaced, so the selection flags must be reapplied to the new
                // Address objects.
                adapter.clearItems();
                adapter.addItems(rsp.getData());
                updateSelection();
            }

            @Override
            public void disposeSubscription() {
                lifecycleDelegate.dismissDialog(LoadingDataDialog.class);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with data for request code 10 changes the selection. Cancelled
        // edits leave it as it was.
        if (resultCode == Activity.RESULT_OK && data != null && 10 == requestCode) {
            Address address = data.getParcelableExtra("address");
            selectedAddressId = address.getId();
        }
    }


    /**
     * Deletes on the server, then removes the first local item with that id instead of reloading.
     * On error the list stays as it was and a toast is shown.
     */
    private void deleteAddress3(final int id) {
        lifecycleDelegate.showDialog(DeleteDialog.class);
        AddressApis.getInstance().deleteAddress(id).subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
            @Override
            public void onData(BaseRsp<Boolean> rsp) {
                lifecycleDelegate.dismissDialog(DeleteDialog.class);
                for (Address address : adapter.getItems()) {
                    if (address.getId() == id) {
                        adapter.removeItem(address);
                        break;
                    }
                }
                // Rebinds the remaining rows; if the selected address was the one removed, no row
                // stays flagged.
                updateSelection();
            }

            @Override
            public void handleError(Throwable e) {
                lifecycleDelegate.dismissDialog(DeleteDialog.class);
                Toast.makeText(getSelf(), R.string.delete_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Progress dialog shown and dismissed by class while a delete request runs.
     */
    public static class DeleteDialog extends FbProgressDialogFragment {
        @Override
        public String getMessageText() {
            return getString(R.string.deleting);
        }
    }

    /**
     * List adapter whose rows are AddressItemView instances, each bound to its Address plus the
     * value last passed to toItemIndex.
     */
    public static class AddressAdapter
            extends HeaderFooterAdapter<Address> {

        /**
         * Holds the value from toItemIndex; updateSelection always passes listMode here.
         */
        private int selectedId;

        public AddressAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return 0;
        }

        public void toItemIndex(int itemIndex) {
            selectedId = itemIndex;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            return new AddressItemView(context);
        }

        /**
         * The cast relies on createItemView returning an AddressItemView for every row.
         */
        @Override
        public void bindItemView(int pos, View view) {
            ((AddressItemView) view).bindAddress(getItem(pos), selectedId);
        }

    }

}
