/*
 * Add-or-edit screen for one delivery address, selected by mode: 1 adds, any other value updates
 * an existing address, and mode 2 also offers delete. onCreate binds at once when a local district
 * version is stored, and otherwise runs the district sync under a progress dialog and binds only
 * if the sync succeeds. Three cascading spinners show province, city and county lists from
 * PlaceRepository. Picking a higher level reloads the lower ones, while the activity keeps the
 * lists, adapters and selected places in step. Saving validates the form, copies it into the
 * Address and posts it, and a successful save or delete returns a result and finishes.
 */
package com.vallenix.android.module.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.module.address.AddressApis;
import com.vallenix.android.module.address.R;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.address.table.Place;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserSession;
import unnamed.EventTracker;
import unnamed.EditTextUtils;
import unnamed.UiHelper;
import unnamed.DistrictSyncThread;
import unnamed.PlaceRepository;
import unnamed.StringUtils;

public class AddressEditActivity extends BaseActivity {

    @RequestParam
    private Address address;
    @RequestParam
    private int mode = 1;//1:添加地址  2:编辑地址

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.address_item_name)
    EditText nameView;
    @BindView(R.id.address_item_phone)
    EditText phoneView;
    @BindView(R.id.address_item_street)
    EditText streetView;
    @BindView(R.id.address_submit)
    View saveBtn;
    @BindView(R.id.addressProvince)
    Spinner provinceSelectView;
    @BindView(R.id.addressCity)
    Spinner citySelectView;
    @BindView(R.id.addressCountry)
    Spinner countrySelectView;
    @BindView(R.id.as_default_address)
    Switch asDefaultAddress;

    /**
     * Each list parallels its spinner adapter, because the adapter is filled from placeNames of
     * the matching list, so a spinner position indexes straight into it. The lists are replaced,
     * not edited in place, whenever a higher level changes.
     */
    private List<Place> provinces = new ArrayList<>();
    private List<Place> cities = new ArrayList<>();
    private List<Place> counties = new ArrayList<>();
    /**
     * These are the places currently chosen. validateAndFillAddress reads them, not the spinners,
     * when building the saved address.
     */
    private Place selectedProvince, selectedCity, selectedCounty;
    private ArrayAdapter<String> provinceAdapter, cityAdapter, countryAdapter;
    /**
     * Stays true until the county spinner first reports a selection. Until then the province and
     * city listeners ignore callbacks, so the selections set from code in fillAddressFields don't
     * trigger reloads that would overwrite the bound address.
     */
    private boolean initializing = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no address is passed in, as when adding, an empty one is created so the later
        // setters and toFieldMap have a bean to work on.
        if (address == null) {
            address = new Address();
        }

        // When a local district version exists, the form is bound at once. Otherwise the sync runs
        // first, and onProvinceListLoaded binds only on success.
        if (needsDataLoad()) {
            setupListeners();
            bindAddress();
        } else {
            getDialogManager().show(getSelf(), null);
            new DistrictSyncThread(this).syncDistricts((success) -> onProvinceListLoaded(success));
        }
    }

    /**
     * Callback of the district sync. On failure the screen toasts and closes instead of binding.
     */
    private void onProvinceListLoaded(Boolean result) {
        getDialogManager().dismiss();
        if (result) {
            setupListeners();
            bindAddress();
        } else {
            UiHelper.showToast(getSelf(), "获取地区列表失败");
            finish();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.address_edit;
    }

    /**
     * Returns true when a local district version is stored, in which case onCreate skips the sync.
     */
    private boolean needsDataLoad() {
        return !StringUtils.isEmpty(DistrictSyncThread.getLocalVersion());
    }

    /**
     * Must run before bindAddress, because it builds the three adapters and loads the province
     * list that selectProvince, loadCities and loadCounties use.
     */
    private void setupListeners() {
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                // Delete exists only in mode 2; in any other mode the right button does nothing
                // here.
                if (2 == mode) {
                    deleteAddress2();
                    EventTracker.getInstance().setUserId(getBaseContext(), "fb_address_edit_delete");
                }
            }
        });

        //设置是否为默认地址
        asDefaultAddress.setOnCheckedChangeListener((compoundButton, isChecked) -> onAsDefaultChanged(compoundButton, isChecked));

        //保存
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAddress();
                EventTracker.getInstance().setUserId(getBaseContext(), "fb_address_edit_save");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // Only the province spinner is filled here. The city and county adapters start empty and
        // are filled by loadCities and loadCounties.
        setupProvinceSpinner();
        setupCitySpinner();
        setupCountrySpinner();
    }

    /**
     * The user can't switch this off for the current default address: unchecking shows a toast and
     * re-checks it. The setChecked(true) call fires this listener again with isChecked true, so it
     * doesn't loop. The default can only move by making another address default.
     */
    private void onAsDefaultChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!isChecked && address != null && address.isDefaultAddress()) {
            ToastUtils.showLong("请设置其它地址为默认地址");
            asDefaultAddress.setChecked(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
    }

    private void bindAddress() {
        updateTitleBar();
        fillAddressFields();
    }

    private void fillAddressFields() {
        if (address == null) {
            return;
        }
        // In edit mode this replaces the title-bar listener from setupListeners, so from here on a
        // right click deletes without the tracking call.
        if (2 == mode) {
            titleBar.setRightText(getString(R.string.delete));
            titleBar.setClickListener(new TitleBar.EmptyClickListener() {
                @Override
                public void onRightClick() {
                    deleteAddress2();
                }
            });
        }

        nameView.setText(address.getName());
        phoneView.setText(address.getPhone());
        streetView.setText(address.getAddress());
        // Order matters: each step reads the name the previous one wrote back into address, going
        // province, then city, then county.
        selectProvince();
        loadCities();
        loadCounties();
        // Any callback this fires carries the same value as isDefaultAddress, so it can't trigger
        // the re-check toast in onAsDefaultChanged.
        asDefaultAddress.setChecked(address.isDefaultAddress());
    }

    private void updateTitleBar() {
        // The right-side item is shown in every mode except adding.
        titleBar.setRightTextOrImage(1 != mode);
    }

    //设置选择省
    private void setupProvinceSpinner() {
        provinces = PlaceRepository.getInstance().queryProvinces();
        ArrayList<String> provinceNames = placeNames(provinces);
        provinceAdapter = new ArrayAdapter<String>(getSelf(), android.R.layout.simple_spinner_item);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceAdapter.addAll(provinceNames);
        provinceSelectView.setAdapter(provinceAdapter);
        provinceSelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A user pick records the province name, then rebuilds cities and counties.
                // loadCities keeps the old city if its name exists in the new list and falls back
                // to index 0 otherwise.
                if (!initializing) {
                    selectedProvince = provinces.get(position);
                    address.setProvince(selectedProvince.getName());
                    loadCities();
                    loadCounties();
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    //设置选择市
    private void setupCitySpinner() {
        cities = new ArrayList<>();
        cityAdapter = new ArrayAdapter<String>(getSelf(), android.R.layout.simple_spinner_item);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySelectView.setAdapter(cityAdapter);
        citySelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!initializing) {
                    selectedCity = cities.get(position);
                    address.setCity(selectedCity.getName());
                    loadCounties();
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    //设置选择区
    private void setupCountrySpinner() {
        counties = new ArrayList<>();
        countryAdapter = new ArrayAdapter<String>(getSelf(), android.R.layout.simple_spinner_item);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySelectView.setAdapter(countryAdapter);
        countrySelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (!initializing) {
                    selectedCounty = counties.get(position);
                    address.setCounty(selectedCounty.getName());
                }
                // Cleared on the first county callback, whether it comes from code or the user.
                // From then on every spinner callback is treated as a user choice.
                initializing = false;
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    //设置选择省
    private void selectProvince() {
        // indexOfPlace falls back to 0, so an empty or unknown province selects the first one. The
        // name written back uses the list's spelling, since matching ignores case. An empty
        // province list makes get throw.
        int index = indexOfPlace(provinces, address.getProvince());
        provinceSelectView.setSelection(index);
        selectedProvince = provinces.get(index);
        address.setProvince(selectedProvince.getName());
    }

    //设置选择城市
    private void loadCities() {
        // Looks up the province by the name stored in address, so selectProvince or the province
        // listener must have set it first. An unknown name falls back to the first province.
        Place province = PlaceRepository.getInstance().findProvince(address.getProvince());
        if (province == null) province = provinces.get(0);

        cities = PlaceRepository.getInstance().queryCities(province.getId());
        if (cities == null) cities = new ArrayList<>();
        // A province with no cities lists itself as its only city. For example, the city spinner
        // then shows the province name, selectedCity has type 1, and validateAndFillAddress saves
        // city as null.
        if (cities.size() == 0) cities.add(province);

        cityAdapter.clear();
        cityAdapter.addAll(placeNames(cities));
        cityAdapter.notifyDataSetChanged();

        // Keeps the previous city when its name exists in the new list; otherwise it picks index 0
        // and writes that name back.
        int cityIndex = indexOfPlace(cities, address.getCity());
        citySelectView.setSelection(cityIndex);
        selectedCity = cities.get(cityIndex);
        address.setCity(selectedCity.getName());
    }

    private void loadCounties() {
        Place city = PlaceRepository.getInstance().findCity(address.getCity());
        if (city == null) city = cities.get(0);

        counties = PlaceRepository.getInstance().queryDistricts(city.getId());
        if (counties == null) counties = new ArrayList<>();
        if (counties.size() == 0) counties.add(city);

        countryAdapter.clear();
        countryAdapter.addAll(placeNames(counties));
        countryAdapter.notifyDataSetChanged();

        int countyIndex = indexOfPlace(counties, address.getCounty());
        countrySelectView.setSelection(countyIndex);
        selectedCounty = counties.get(countyIndex);
        address.setCounty(selectedCounty.getName());
    }

    /**
     * Case-insensitive search for the first place with this name. An empty name or no match gives
     * 0, never -1, so callers can index the list directly as long as it isn't empty.
     */
    private int indexOfPlace(List<Place> places, String name) {
        if (!StringUtils.isEmpty(name)) {
            for (int i = 0; i < places.size(); ++i) {
                if (places.get(i).getName().equalsIgnoreCase(name)) {
                    return i;
                }
            }
        }

        return 0;
    }

    private ArrayList<String> placeNames(List<Place> places) {
        ArrayList<String> list = new ArrayList<>();
        for (Place place : places) {
            list.add(place.getName());
        }

        return list;
    }

    /**
     * Stops at the first invalid field, focuses it and returns false with the address untouched.
     * Only after all checks pass does it copy the form into address.
     */
    private boolean validateAndFillAddress() {
        if (!EditTextUtils.hasText(nameView)) {
            nameView.requestFocus();
            return false;
        }
        if (!EditTextUtils.validateAndFocus(phoneView)) {
            phoneView.requestFocus();
            return false;
        }
        if (!EditTextUtils.hasText(streetView)) {
            streetView.requestFocus();
            return false;
        }

        if (address == null) {
            address = new Address();
        }

        if (selectedProvince != null && selectedProvince.getType() == 1) {
            address.setProvince(selectedProvince.getName());
        } else {
            address.setProvince(null);
        }

        if (selectedCity != null && selectedCity.getType() == 2) {
            address.setCity(selectedCity.getName());
        } else {
            address.setCity(null);
        }

        if (selectedCounty != null && selectedCounty.getType() == 3) {
            address.setCounty(selectedCounty.getName());
        } else {
            address.setCounty(null);
        }

        // The user id comes from the session, not from the passed-in address.
        address.setUserId(UserSession.getInstance().getUserId());
        address.setName(EditTextUtils.getText(nameView));
        address.setPhone(EditTextUtils.getText(phoneView));
        address.setAddress(EditTextUtils.getText(streetView));
        address.setDefaultAddress(asDefaultAddress.isChecked());
        return true;
    }

    private void deleteAddress2() {
        // The dialog is looked up by class, so show and dismiss must name the same DeleteDialog.
        lifecycleDelegate.show(DeleteDialog.class);
        AddressApis.getInstance().deleteAddress(address.getId())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        lifecycleDelegate.dismiss(DeleteDialog.class);
                        // Result code 1000 marks a deletion, as opposed to RESULT_OK with the
                        // saved address from onSaveSuccess. The reply's Boolean isn't checked, so
                        // any non-error reply counts as deleted.
                        setResult(1000);
                        finish();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        lifecycleDelegate.dismiss(DeleteDialog.class);
                        Toast.makeText(getSelf(), R.string.delete_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void saveAddress() {
        if (!validateAndFillAddress()) {
            Toast.makeText(getSelf(), R.string.address_edit_illegal, Toast.LENGTH_SHORT).show();
            return;
        }

        // The add branch dismisses SaveDialog only on failure; on success, finish() closes the
        // screen.
        lifecycleDelegate.show(SaveDialog.class);
        if (1 == mode) {
            AddressApis.getInstance()
                    .addAddress(AddressApis.toFieldMap(address))
                    .subscribe(new ApiObserverNew<BaseRsp<Address>>() {
                        @Override
                        public void onData(BaseRsp<Address> rsp) {
                            // A reply without data counts as a failure. Its message is shown, or
                            // save_fail when the message is empty.
                            if (rsp.getData() != null) {
                                // The server's copy replaces the local one, so the result intent
                                // carries what the server returned.
                                setAddress(rsp.getData());
                                onSaveSuccess();
                            } else {
                                dismissSaveDialog();
                                showToast(rsp.getMessage());
                            }
                        }

                        @Override
                        public void handleError(Throwable e) {
                            super.handleError(e);
                            dismissSaveDialog();
                        }
                    });
        } else {
            // In update mode, set-default goes out as its own request before the update and isn't
            // awaited. The two requests run independently, and the set-default outcome doesn't
            // affect the save result.
            setDefaultAddress2(address.getId());
            AddressApis.getInstance()
                    .updateAddress(address.getId(), AddressApis.toFieldMap(address))
                    .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                        @Override
                        public void onData(BaseRsp<Boolean> rsp) {
                            onSaveSuccess();
                        }

                        @Override
                        public void handleError(Throwable e) {
                            super.handleError(e);
                            onSaveFail();
                        }

                        // Dismissal sits here rather than in onData or handleError, which ties it
                        // to when ApiObserverNew disposes the subscription.
                        @Override
                        public void disposeSubscription() {
                            super.disposeSubscription();
                            dismissSaveDialog();
                        }
                    });
        }
    }

    /**
     * Sends only when the switch is on. An off switch sends nothing, and onAsDefaultChanged won't
     * let the current default be switched off.
     */
    private void setDefaultAddress2(long id) {
        if (asDefaultAddress.isChecked()) {
            AddressApis.getInstance()
                    .setDefaultAddress(id)
                    .subscribe(new ApiObserverNew<BaseRsp<String>>() {
                        @Override
                        public void onData(BaseRsp<String> rsp) {
                        }
                    });
        }
    }

    private void setAddress(Address address) {
        this.address = address;
    }

    private void onSaveSuccess() {
        Toast.makeText(getSelf(), R.string.save_succ, Toast.LENGTH_SHORT).show();
        Intent data = new Intent();
        // putExtra accepts Address only because it is Parcelable or Serializable. The caller reads
        // it back under the key address.
        data.putExtra("address", address);
        setResult(RESULT_OK, data);
        finish();
    }

    private void onSaveFail() {
        showToast(getString(R.string.save_fail));
    }

    /**
     * Falls back to save_fail for a null or empty server message.
     */
    private void showToast(String toastText) {
        if (StringUtils.isEmpty(toastText)) {
            toastText = getString(R.string.save_fail);
        }
        Toast.makeText(getSelf(), toastText, Toast.LENGTH_SHORT).show();
    }

    private void dismissSaveDialog() {
        lifecycleDelegate.dismiss(SaveDialog.class);
    }

    /**
     * Progress dialogs for save and delete. lifecycleDelegate shows and dismisses them by class,
     * and each supplies only its message.
     */
    public static class SaveDialog extends FbProgressDialogFragment {
        @Override
        public String getMessageText() {
            return getString(R.string.saving);
        }
    }

    public static class DeleteDialog extends FbProgressDialogFragment {
        @Override
        public String getMessageText() {
            return getString(R.string.deleting);
        }
    }

}
