/*
 * Form dialog for adding a new address or editing an existing one. It has name, phone and street
 * fields, three linked place spinners (province, city, county) and a default switch. If no local
 * place data has been synced yet, it first runs DistrictSyncThread, and it builds the form only on
 * success; on failure it closes. Changing a higher spinner rebuilds the lists below it from
 * PlaceRepository and writes the chosen names into the Address. The initializing flag stops those
 * callbacks while the form is first filled. Saving validates the form, copies it into the Address,
 * sends an add or an update, and reports the result to the callback.
 */
package com.vallenix.android.module.address.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.module.address.AddressApis;
import com.vallenix.android.module.address.R;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.module.address.table.Place;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddressListDialog;
import unnamed.BaseDialog;
import unnamed.DistrictSyncThread;
import unnamed.EditTextUtils;
import unnamed.EventTracker;
import unnamed.PlaceRepository;
import unnamed.StringUtils;
import unnamed.UiHelper;
import unnamed.UserSession;

public class AddressAddDialog
        extends BaseDialog {
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    /**
     * A null value at construction means add mode. onCreate replaces null with an empty Address so
     * later code can write into it.
     */
    private Address address;

    // 1: add a new address, 2: edit an existing address
    private int dialogMode = 1;

    private ArrayAdapter<String> provinceAdapter;
    private ArrayAdapter<String> cityAdapter;
    private ArrayAdapter<String> countryAdapter;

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
     * Backing lists for the three spinners; index i in each list matches position i in its
     * adapter.
     */
    private List<Place> provinces = new ArrayList<>();
    private List<Place> cities = new ArrayList<>();
    private List<Place> countries = new ArrayList<>();

    /**
     * Last place chosen at each level; validateInput reads these rather than the spinners.
     */
    private Place selectedProvince;
    private Place selectedCity;
    private Place selectedCountry;
    /**
     * Stays true until the county spinner's first onItemSelected. While true, the three spinner
     * listeners only recolour text and leave the address and the lower lists alone.
     */
    private boolean initializing = true;

    /**
     * Receives the saved address on success, and null when the back arrow closes the dialog.
     */
    private AddressListDialog.OnAddressSelectListener callback;
    /**
     * Colour reapplied to each spinner's shown item on every selection event.
     */
    private int textColor;



    public AddressAddDialog(Context context,
                            DialogManager dialogManager,
                            BaseDialog.DialogListener listener,
                            Address address,
                            AddressListDialog.OnAddressSelectListener callback) {
        super(context, dialogManager, listener);
        this.address = address;
        // The mode depends only on whether an address was passed in.
        if (address != null) {
            dialogMode = 2;
        } else {
            dialogMode = 1;
        }

        this.callback = callback;
        textColor = context.getResources().getColor(R.color.text_black);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_add_dialog);
        ButterKnife.bind(this, getWindow().getDecorView().getRootView());
        titleBar.getTitleView().setTextSize(17f);
        titleBar.getBackImageView().setOnClickListener(this::onBackClicked);
        if (address == null) {
            address = new Address();
        }

        // When the place cache is empty, building the form waits for the sync and continues in
        // onAreaListLoaded.
        if (isPlaceCacheReady()) {
            setupViews();
            populateForm();
        } else {
            new DistrictSyncThread(getContext()).syncDistricts(isSuccess -> AddressAddDialog.this.onAreaListLoaded(isSuccess));
        }
    }

    /**
     * Closes the dialog and tells the callback that no address was chosen.
     */
    private void onBackClicked(View view) {
        dismiss();
        if (callback != null) {
            callback.onSelect(null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onAreaListLoaded(Boolean isSuccess) {
        // Without place data the spinners cannot be filled, so a failed sync shows a toast and
        // closes the dialog.
        if (isSuccess) {
            setupViews();
            populateForm();
        } else {
            UiHelper.showToast(getContext(), "获取地区列表失败");
            dismiss();
        }
    }
    private boolean isPlaceCacheReady() {
        // The cache counts as ready once a non-empty local district version is stored.
        return !StringUtils.isEmpty(DistrictSyncThread.getLocalVersion());
    }

    private void setupViews() {
        if (dialogMode == 1) {
            titleBar.setTitle("添加地址");
        } else {
            titleBar.setTitle("编辑地址");
        }

        asDefaultAddress.setOnCheckedChangeListener(this::onDefaultChecked);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
                EventTracker.getInstance().setUserId(getContext(), "fb_address_edit_save");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        // The province list must be loaded, and all three adapters created, before populateForm
        // looks up indices and fills the city and county adapters.
        setupProvinceSpinner();
        setupCitySpinner();
        setupCountrySpinner();
    }

    private void onDefaultChecked(CompoundButton buttonView, boolean isChecked) {
        // The switch cannot be turned off for the current default address; unchecking shows a
        // hint and re-checks it.
        if (!isChecked && address != null && address.isDefaultAddress()) {
            ToastUtils.showLong("请设置其它地址为默认地址");
            asDefaultAddress.setChecked(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private void populateForm() {
        fillFields();
    }

    private void fillFields() {
        if (address == null) {
            return;
        }
        nameView.setText(address.getName());
        phoneView.setText(address.getPhone());
        streetView.setText(address.getAddress());
        // The levels are resolved top-down: each refresh finds its parent by the name just written
        // into address, so this order is required. A name that is empty or not found falls back to
        // the first entry.
        selectProvince();
        refreshCities();
        refreshCountries();
        asDefaultAddress.setChecked(address.isDefaultAddress());
    }

    private void setupProvinceSpinner() {
        // The province list is loaded once; the city and county lists are rebuilt whenever a level
        // above them changes.
        provinces = PlaceRepository.getInstance().queryProvinces();
        List<String> provinceNames = toNames(provinces);
        provinceAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceAdapter.addAll(provinceNames);
        provinceSelectView.setAdapter(provinceAdapter);
        provinceSelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) provinceSelectView.getChildAt(0)).setTextColor(textColor);
                // Skipped while the form is being filled. Afterwards, a user choice rewrites the
                // province name and rebuilds both lower lists.
                if (!initializing) {
                    selectedProvince = provinces.get(position);
                    address.setProvince(selectedProvince.getName());
                    refreshCities();
                    refreshCountries();
                }
                SensorsDataAutoTrackHelper.trackListView(parent,view,position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupCitySpinner() {
        cities = new ArrayList<>();
        cityAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySelectView.setAdapter(cityAdapter);
        citySelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) citySelectView.getChildAt(0)).setTextColor(textColor);
                // After initialization, a new city rewrites the city name and rebuilds only the
                // county list.
                if (!initializing) {
                    selectedCity = cities.get(position);
                    address.setCity(selectedCity.getName());
                    refreshCountries();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupCountrySpinner() {
        countries = new ArrayList<>();
        countryAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySelectView.setAdapter(countryAdapter);
        countrySelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) countrySelectView.getChildAt(0)).setTextColor(textColor);
                if (!initializing) {
                    selectedCountry = countries.get(position);
                    address.setCounty(selectedCountry.getName());
                }
                // Clearing the flag inside the county listener means the first county selection
                // event ends the initializing phase for all three spinners.
                initializing = false;
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Writing the matched name back replaces the stored spelling with the list's own, because the
     * match ignores case.
     */
    private void selectProvince() {
        int index = findPlaceIndex(provinces, address.getProvince());
        provinceSelectView.setSelection(index);
        selectedProvince = provinces.get(index);
        address.setProvince(selectedProvince.getName());
    }

    private void refreshCities() {
        // The parent is looked up by the name stored in address, not from selectedProvince. An
        // unknown name falls back to the first province.
        Place selectedProvince = PlaceRepository.getInstance().findProvince(address.getProvince());
        if (selectedProvince == null) {
            selectedProvince = provinces.get(0);
        }

        cities = PlaceRepository.getInstance().queryCities(selectedProvince.getId());
        if (cities == null) {
            cities = new ArrayList<>();
        }

        // A province with no cities is offered as its own only city, so the spinner is never empty
        // and cities.get(index) below always finds an entry.
        if (cities.size() == 0) {
            cities.add(selectedProvince);
        }

        cityAdapter.clear();
        cityAdapter.addAll(toNames(cities));
        cityAdapter.notifyDataSetChanged();

        int index = findPlaceIndex(cities, address.getCity());
        citySelectView.setSelection(index);
        selectedCity = cities.get(index);
        address.setCity(selectedCity.getName());
    }

    private void refreshCountries() {
        // Same steps one level down: a city with no districts is offered as its own only county.
        Place selectedCity = PlaceRepository.getInstance().findCity(address.getCity());
        if (selectedCity == null) {
            selectedCity = cities.get(0);
        }

        countries = PlaceRepository.getInstance().queryDistricts(selectedCity.getId());
        if (countries == null) {
            countries = new ArrayList<>();
        }
        if (countries.size() == 0) {
            countries.add(selectedCity);
        }

        countryAdapter.clear();
        countryAdapter.addAll(toNames(countries));
        countryAdapter.notifyDataSetChanged();

        int index = findPlaceIndex(countries, address.getCounty());
        countrySelectView.setSelection(index);
        selectedCountry = countries.get(index);
        address.setCounty(selectedCountry.getName());
    }

    /**
     * Returns the first case-insensitive name match, or 0 when name is empty or nothing matches.
     * Example: [Alpha, Beta] with "beta" gives 1, and with "Gamma" gives 0. Callers call get on
     * the result, so the list must not be empty.
     */
    private int findPlaceIndex(List<Place> l, String name) {
        if (!StringUtils.isEmpty(name)) {
            for (int i = 0; i < l.size(); i++) {
                if (l.get(i).getName().equalsIgnoreCase(name)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private ArrayList<String> toNames(List<Place> places) {
        ArrayList<String> names = new ArrayList<>();
        for (Place p : places) {
            names.add(p.getName());
        }
        return names;
    }

    private boolean validateInput() {
        // The fields are checked in order, and the first one that fails gets focus; nothing is
        // copied into address unless all three pass.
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

        // Each level is kept only when its Place has the type this code expects for it (1, 2, 3).
        // Otherwise that level is stored as null, for example a province reused as the only city
        // when its type is not 2.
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

        if (selectedCountry != null && selectedCountry.getType() == 3) {
            address.setCounty(selectedCountry.getName());
        } else {
            address.setCounty(null);
        }

        // The user id comes from the current session, not from the form.
        address.setUserId(UserSession.getInstance().getUserId());
        address.setName(EditTextUtils.getText(nameView));
        address.setPhone(EditTextUtils.getText(phoneView));
        address.setAddress(EditTextUtils.getText(streetView));
        address.setDefaultAddress(asDefaultAddress.isChecked());
        return true;
    }

    private void submit() {
        if (validateInput()) {
            // Add mode: the server's returned Address replaces the local one, so the callback
            // receives the server's copy. A null payload is reported with the server's message
            // instead.
            if (dialogMode == 1) {
                AddressApis.getInstance().addAddress(AddressApis.toFieldMap(address)).subscribe(new ApiObserverNew<BaseRsp<Address>>() {
                    @Override
                    public void onData(BaseRsp<Address> rsp) {
                        if (rsp.getData() != null) {
                            setAddress(rsp.getData());
                            if (callback != null) {
                                callback.onSelect(address);
                            }
                            onSaveSuccess();
                        } else {
                            showError(rsp.getMessage());
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                    }
                });
            } else {
                // Edit mode: the default flag is sent as its own request without waiting for it,
                // then the update is sent. The callback receives the local address object.
                setDefault(address.getId());
                AddressApis.getInstance().updateAddress(address.getId(), AddressApis.toFieldMap(address)).subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        if (callback != null) {
                            callback.onSelect(address);
                        }
                        onSaveSuccess();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        onSaveFail();
                    }

                    @Override
                    public void disposeSubscription() {
                        super.disposeSubscription();
                    }
                });
            }
        } else {
            // validateInput has already focused the failing field; only a generic message is shown
            // here.
            Toast.makeText(getContext(), R.string.address_edit_illegal, Toast.LENGTH_SHORT).show();
        }
    }

    private void setDefault(long id) {
        // A request is sent only when the switch is on, and its response body is not used.
        if (asDefaultAddress.isChecked()) {
            AddressApis.getInstance().setDefaultAddress(id).subscribe(new ApiObserverNew<BaseRsp<String>>() {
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
        Toast.makeText(getContext(), R.string.save_succ, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    private void onSaveFail() {
        showError(getContext().getResources().getString(R.string.save_fail));
    }

    private void showError(String errorMessage) {
        // An empty server message falls back to the generic save-failure text.
        if (StringUtils.isEmpty(errorMessage)) {
            errorMessage = getContext().getResources().getString(R.string.save_fail);
        }
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Progress dialog types identified by class; each supplies only its message text.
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
