/*
 * Shows the user's addresses in a list that works in two modes: mode 1 manages them (a tap opens
 * the editor, a long press offers delete) and mode 2 picks one and returns it to the caller. The
 * starting mode and the preselected id come from the launching intent. The title bar's right
 * button switches modes only when the screen was opened in mode 2. Each resume shows the cached
 * addresses, then refetches them, and updateSelection pushes the current mode and selected id into
 * the adapter before redrawing.
 */
package com.vallenix.android.uni.feature.address.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.uni.feature.address.api.AddressListApi;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.uni.feature.address.ui.AddressItemView;
import com.vallenix.android.uni.ui.bar.BackAndFinishBar;
import com.vallenix.android.uni.ui.profile.ProfileItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressNavigator;
import unnamed.Analytics;
import com.vallenix.android.network.exception.ApiException;
import unnamed.BaseItemAdapter;
import unnamed.DeleteAddressApi;

public class AddressListActivity extends BaseActivity {

    // mode 1: manage addresses, mode 2: select an address
    int mode = 1;
    /**
     * Mode at launch; it decides whether the finish button shows and whether the title bar may
     * toggle modes.
     */
    int initialMode = 1;
    /**
     * Id of the address the caller preselected, -1 when none; on back it tells whether that
     * address is still listed.
     */
    private int initialSelectedId = -1;
    /**
     * Currently chosen address id; it starts equal to the preselected one and changes when a row
     * is tapped in mode 2.
     */
    int selectedId = initialSelectedId;
    @ViewId(R.id.title_bar)
    BackAndFinishBar titleBar;
    @ViewId(R.id.address_list)
    ListView listView;
    @ViewId(R.id.address_list_add)
    ProfileItem addAdressView;
    AddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras fall back to mode 1 and id -1, so an intent without them opens in manage
        // mode with nothing selected.
        if (getIntent() != null) {
            mode = getIntent().getIntExtra("mode", 1);
            initialMode = mode;
            initialSelectedId = getIntent().getIntExtra("id.select", -1);
            selectedId = initialSelectedId;
        }

        // A manage-only launch has no mode to toggle to, because onFinish does nothing when both
        // modes are 1, so the button is hidden.
        if (initialMode == 1) {
            titleBar.getFinishView().setVisibility(View.GONE);
        }

        // Starts empty; onResume fills it with cached and then fetched addresses.
        adapter = new AddressAdapter(getBaseContext());
        adapter.setItems(new ArrayList<Address>());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address address = adapter.getItem(position);
                // Mode 1 opens the editor for the tapped address with request code 10, the same
                // code the add button uses.
                if (1 == mode) {
                    AddressNavigator.open(AddressListActivity.this, 2, address, 10);

                    Analytics.getInstance().logEvent(getBaseContext(), "fb_address_edit");
                } else {
                    // Mode 2 records the choice, marks it in the adapter and leaves through
                    // onBackPressed, which builds the result intent.
                    selectedId = address.getId();
                    updateSelection();
                    onBackPressed(); // one tap and done.
                }

            }
        });
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                if (1 == mode) {
                    // Item id 6 is the id onContextItemSelected checks for; in mode 2 the menu
                    // stays empty.
                    menu.add(0, 6, 0, com.vallenix.pdfrender.R.string.delete);
                }
            }
        });

        titleBar.setDelegate(new BackAndFinishBar.FinishDelegate() {
            @Override
            public void onFinish() {
                // Mode 2 always switches to manage. Switching back to select happens only when the
                // screen was launched in mode 2.
                if (mode == 2) {
                    mode = 1;
                    updateTitleBar();

                    Analytics.getInstance().logEvent(getBaseContext(), "address_manage");
                } else if (2 == initialMode && 1 == mode) {
                    mode = 2;
                    updateTitleBar();

                    Analytics.getInstance().logEvent(getBaseContext(), "fb_address_manage_select");
                }
            }
        });

        addAdressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressNavigator.openNew(AddressListActivity.this, 10);

                Analytics.getInstance().logEvent(getBaseContext(), "fb_address_manage_new");
            }
        });
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.address_list;
    }

    //refresh list
    @Override
    protected void onResume() {
        super.onResume();

        // Cached addresses are shown at once so the list isn't blank while the request runs;
        // updateTitleBar then applies the mode and selection to them.
        List<Address> addresses = new AddressListApi().getCachedAddresses();
        adapter.clear();
        adapter.addAll(addresses);

        updateTitleBar();

        // The fetched list replaces the cached one, and the selection is applied again to the new
        // Address objects.
        new AddressListApi() {
            @Override
            protected final void onSuccess(Object rawResult) {
                AddressListApi.ApiResult result = (AddressListApi.ApiResult) rawResult;
                super.onSuccess(result);
                adapter.clear();
                adapter.addAll(result.getAddresses());

                updateSelection();
            }
        }.execute(this);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = info.position;
        // Positions past the list count return false unhandled; other menu items go to the
        // superclass.
        if (position < listView.getCount()) {
            Address address = adapter.getItem(position);
            if (item.getItemId() == 6) {
                delete(address.getId());
                return true;
            }
            return super.onContextItemSelected(item);
        }

        return false;
    }

    /**
     * Shows a progress dialog and asks the server to delete the id. On success it removes the
     * first adapter entry with that id and redraws. On failure it only dismisses the dialog and
     * shows a toast, leaving the list unchanged.
     */
    private void delete(final int addressId) {
        dialogs.show(DeleteDialog.class, null);
        final AddressListActivity activity = this;
        new DeleteAddressApi(addressId) {
            @Override
            protected final void onSuccess(Object result) {
                super.onSuccess((Void) result);
                activity.dialogs.dismiss(DeleteDialog.class);
                for (Address address : adapter.getItems()) {
                    if (address.getId() == addressId) {
                        adapter.remove(address);
                        break;
                    }
                }

                updateSelection();
            }

            @Override
            protected final void onFailure(ApiException e) {
                super.onFailure(e);
                activity.dialogs.dismiss(DeleteDialog.class);
                Toast.makeText(activity, R.string.delete_fail, Toast.LENGTH_SHORT).show();
            }
        }.execute(this);
    }

    @Override
    public void onBackPressed() {
        // In select mode the result depends on the list as it is now. Example: preselected 5,
        // listed ids 3 and 7. A selection of 3 gives RESULT_OK with address 3. A selection still
        // at 5 gives code 1000, since 5 is no longer listed. RESULT_CANCELED comes only when 5 is
        // listed but the selected id is not.
        if (2 == mode) {
            Address realSelectedAddress = null;
            boolean theInitialSelectedAddressIsDeleted = true;
            for (Address address : adapter.getItems()) {
                if (selectedId == address.getId()) {
                    realSelectedAddress = address;
                }
                // The flag turns false once any listed address has the preselected id and never
                // turns back. A launch with id -1 and no address -1 therefore ends with code 1000.
                theInitialSelectedAddressIsDeleted =
                        initialSelectedId == address.getId() ? false : theInitialSelectedAddressIsDeleted;
            }

            if (realSelectedAddress != null) {
                Intent intent = new Intent();
                intent.putExtra("address", realSelectedAddress);
                setResult(RESULT_OK, intent);
            } else if (theInitialSelectedAddressIsDeleted) {
                setResult(1000);
            } else {
                setResult(RESULT_CANCELED);
            }

            finish();
        }
        super.onBackPressed();
    }

    /**
     * Sets the title and the right-button text for the current mode. In select mode it makes the
     * back button visible; in manage mode it hides it while the finish button is visible. It
     * always ends by refreshing the selection.
     */
    final void updateTitleBar() {
        if (2 == mode) {
            titleBar.setTitle(R.string.address_select_title);
            titleBar.setRightText(getString(R.string.address_manager));
            if (titleBar.getBackView().getVisibility() == View.GONE) {
                titleBar.getBackView().setVisibility(View.VISIBLE);
            }
        } else {
            titleBar.setTitle(R.string.address_manager_title);
            titleBar.setRightText(getString(R.string.address_manager_cancel));
            if (titleBar.getFinishView().getVisibility() == View.VISIBLE) {
                titleBar.getBackView().setVisibility(View.GONE);
            }
        }

        updateSelection();
    }

    /**
     * Copies the mode into the adapter so bindView can choose icons, then sets each item's
     * selected flag to whether its id equals selectedId.
     */
    final void updateSelection() {
        adapter.mode = mode;

        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getId() == selectedId) {
                adapter.getItem(i).setIsSelected(true);
            } else {
                adapter.getItem(i).setIsSelected(false);
            }
        }

        adapter.notifyDataSetChanged();

    }

    /**
     * Progress dialog shown while a delete request runs; delete dismisses it by class on both
     * success and failure.
     */
    public static class DeleteDialog extends FbProgressDialogFragment {
        @Override
        protected final String getMessage() {
            return getString(R.string.deleting);
        }
    }

    /**
     * Binds Address items to AddressItemView rows; mode is set by the activity's updateSelection
     * and read on each bind.
     */
    public static final class AddressAdapter extends BaseItemAdapter<Address> {
        int mode;

        public AddressAdapter(Context context) {
            super(context);
        }

        @Override
        protected final int getViewType() {
            return 0;
        }

        @Override
        protected final View createView(LayoutInflater inflater, ViewGroup parent) {
            return new AddressItemView(context);
        }

        @Override
        protected final void bindView(int position, View view) {
            AddressItemView itemView = (AddressItemView) view;
            Address item = getItem(position);
            int mode = this.mode;

            itemView.nameView.setText(item.getName());
            itemView.phoneView.setText(item.getPhone());
            // Default addresses get the bracketed prefix in the yellow text color; the span covers
            // only the prefix's characters.
            if (item.isDefaultAddress()) {
                SpannableStringBuilder styledText = new SpannableStringBuilder("[默认]" + item.getFullyAddress());
                styledText.setSpan(new ForegroundColorSpan(itemView.getResources().getColor(R.color.text_yellow)),
                        0,
                        "[默认]".length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                itemView.addressView.setText(styledText);
            } else {
                itemView.addressView.setText(item.getFullyAddress());
            }

            // Manage mode shows the edit icon on every row. Select mode shows the checked box only
            // on the selected row and uses INVISIBLE elsewhere, so every row keeps its icon space.
            if (1 == mode) {
                itemView.actionImageView.setVisibility(View.VISIBLE);
                itemView.actionImageView.setImageResource(R.drawable.edit);
            } else {
                if (item.isSelected()) {
                    itemView.actionImageView.setVisibility(View.VISIBLE);
                    itemView.actionImageView.setImageResource(R.drawable.checkbox_checked);
                } else {
                    itemView.actionImageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

}
