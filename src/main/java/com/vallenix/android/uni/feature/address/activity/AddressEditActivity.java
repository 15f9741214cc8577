/*
 * Screen for adding a postal address (mode 1) or for editing or deleting an existing one (mode 2),
 * with name, phone and street fields plus three linked place spinners. Choosing a province reloads
 * the city list and then the county list, and choosing a city reloads the counties; each reload
 * writes the chosen name back into the shared Address. The initializing flag keeps the province
 * and city listeners inactive until the county spinner's first callback. Saving validates the
 * form, writes the fields into the Address and calls an add or update API by mode. Deleting calls
 * the delete API and returns result code 1000.
 */
package com.vallenix.android.uni.feature.address.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbProgressDialogFragment;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.uni.activity.base.BaseActivity;
import com.vallenix.android.uni.feature.address.api.AddressAddApi;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.uni.storage.table.Place;
import com.vallenix.android.uni.ui.bar.BackAndFinishBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.AddressApi;
import unnamed.Analytics;
import unnamed.EmptyApiCallback;
import com.vallenix.android.network.exception.ApiException;
import unnamed.AppSettings;
import unnamed.FormValidator;
import unnamed.PlaceManager;
import unnamed.Toasts;
import unnamed.Utils;

public class AddressEditActivity extends BaseActivity {
    /**
     * 1 means a new address. 2 means editing a passed-in address, which shows the right-hand
     * delete button.
     */
    int mode = 1;
    /**
     * Edited in place by the spinner listeners, loadCities, loadCounties and checkAddress; it is
     * non-null from the defaulting in onCreate onward.
     */
    Address address;

    @ViewId(R.id.title_bar)
    private BackAndFinishBar titleBar;
    @ViewId(R.id.address_item_name)
    EditText nameView;
    @ViewId(R.id.address_item_phone)
    EditText phoneView;
    @ViewId(R.id.address_item_street)
    EditText streetView;
    @ViewId(R.id.addressProvince)
    private Spinner provinceSelectView;
    @ViewId(R.id.addressCity)
    private Spinner citySelectView;
    @ViewId(R.id.addressCountry)
    private Spinner countrySelectView;
    @ViewId(R.id.address_submit)
    private View saveBtn;

    /**
     * Current picks for the three spinners. checkAddress copies a pick into the Address only when
     * its type matches the level (1 province, 2 city, 3 county).
     */
    Place selectedProvince;
    Place selectedCity;
    Place selectedCounty;

    private ArrayAdapter<String> provinceAdapter;
    /**
     * Each list is parallel to its adapter: position i shows the name of entry i, so the listeners
     * index these lists with the spinner position.
     */
    List<Place> provinces = new ArrayList<>();

    private ArrayAdapter<String> cityAdapter;
    List<Place> cities = new ArrayList<>();

    private ArrayAdapter<String> countryAdapter;
    List<Place> counties = new ArrayList<>();

    /**
     * True until the county spinner's first onItemSelected. While it is true, the listeners skip
     * their updates, so the selections made in onCreate do not trigger reloads.
     */
    boolean initializing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mode = getIntent().getIntExtra("mode", 1);
            address = getIntent().getParcelableExtra("address");
            // A missing address forces add mode, so mode 2 always has an Address that was passed
            // in to edit and delete.
            if (address == null) {
                mode = 1;
            }
        }
        if (address == null) {
            address = new Address();
        }

        // Without a current city setting, the screen shows a toast and closes before any view
        // wiring, so none of the listeners below are set.
        if (Utils.strings.isEmpty(AppSettings.getInstance().getCurrentCity())) {
            Toasts.show(this, "获取地区列表失败");
            finish();
            return;
        }

        // Initial right-button delegate. It deletes only in mode 2 and is replaced below for that
        // mode.
        titleBar.setDelegate(new BackAndFinishBar.FinishDelegate() {
            @Override
            public void onFinish() {
                if (2 == mode) {
                    delete();
                    Analytics.getInstance().logEvent(getBaseContext(), "fb_address_edit_delete");
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input shows a toast and keeps the screen open; the analytics events
                // below are logged for both outcomes.
                if (!AddressEditActivity.this.checkAddress()) {
                    Toast.makeText(AddressEditActivity.this, R.string.address_edit_illegal, Toast.LENGTH_SHORT).show();
                } else {
                    submitAddress();
                }
                Analytics.getInstance().logEvent(getBaseContext(), "fb_address_edit_save");
                Analytics.getInstance().logEvent("lecture_address_page", "save", "");
            }
        });

        // PlaceManager.load() is called before every PlaceManager read in this class.
        PlaceManager.load();
        provinces = PlaceManager.getProvinces();
        provinceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceAdapter.addAll(toPlaceNames(provinces));
        provinceSelectView.setAdapter(provinceAdapter);
        provinceSelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!initializing) {
                    // A province change reloads cities first and then counties, because
                    // loadCounties reads the cities list and the city name that loadCities has
                    // just written.
                    selectedProvince = provinces.get(position);
                    address.setProvince(selectedProvince.getName());
                    loadCities();
                    loadCounties();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cities = new ArrayList<>();
        cityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        citySelectView.setAdapter(cityAdapter);
        citySelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!initializing) {
                    selectedCity = cities.get(position);
                    // Only the counties are reloaded; the province pick stays as it is.
                    address.setCity(selectedCity.getName());
                    loadCounties();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        counties = new ArrayList<>();
        countryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySelectView.setAdapter(countryAdapter);
        countrySelectView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!initializing) {
                    selectedCounty = counties.get(position);
                    address.setCounty(selectedCounty.getName());
                }
                // Only this listener clears the flag, and it does so after its own check, so the
                // first county callback never overwrites the county.
                initializing = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        if (1 == mode) {
            // In add mode the right button is hidden, so no delete delegate can be triggered.
            titleBar.getRightView().setVisibility(View.GONE);
        } else {
            titleBar.getRightView().setVisibility(View.VISIBLE);
        }

        if (address != null) {
            if (2 == mode) {
                titleBar.setRightText(getString(com.vallenix.pdfrender.R.string.delete));
                // In mode 2 this replaces the delegate set above; the right button deletes and
                // logs the analytics event.
                titleBar.setDelegate(new BackAndFinishBar.FinishDelegate() {
                    @Override
                    public void onFinish() {
                        delete();
                        Analytics.getInstance().logEvent(getBaseContext(), "fb_address_edit_delete");
                    }
                });
            }

            nameView.setText(address.getName());
            phoneView.setText(address.getPhone());
            streetView.setText(address.getAddress());

            // Restores the saved province by name, falling back to the first province. For
            // example, a stored "shandong" matching list entry "Shandong" is rewritten as
            // "Shandong" two lines below.
            int provinceIndex = findPlaceIndex(provinces, address.getProvince());
            provinceSelectView.setSelection(provinceIndex);
            selectedProvince = provinces.get(provinceIndex);
            address.setProvince(selectedProvince.getName());

            // Same order as in the province listener: cities before counties.
            loadCities();
            loadCounties();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.address_edit;
    }

    void loadCities() {
        PlaceManager.load();
        // Looks up the level-1 place named in the Address and falls back to the first province;
        // provinces must therefore be non-empty.
        Place province = PlaceManager.findPlace(1, address.getProvince());
        if (province == null) {
            province = provinces.get(0);
        }

        PlaceManager.load();
        cities = PlaceManager.getCities(province.getId());

        if (cities == null) {
            cities = new ArrayList<>();
        }
        // A province with no cities lists itself as the only city. That entry has type 1, so
        // checkAddress later sets the city to null instead of saving the province name as one.
        if (cities.size() == 0) {
            cities.add(province);
        }

        cityAdapter.clear();
        cityAdapter.addAll(toPlaceNames(cities));
        cityAdapter.notifyDataSetChanged();
        // Keeps the previous city if its name is in the new list; otherwise it selects index 0 and
        // writes that city's name back into the Address.
        int cityIndex = findPlaceIndex(cities, address.getCity());
        citySelectView.setSelection(cityIndex);
        selectedCity = cities.get(cityIndex);
        address.setCity(selectedCity.getName());
    }

    void loadCounties() {
        PlaceManager.load();
        // Uses the cities list built by loadCities, so it must run after it. It falls back to the
        // first city when the name is not a level-2 place.
        Place city = PlaceManager.findPlace(2, address.getCity());
        if (city == null) {
            city = cities.get(0);
        }

        PlaceManager.load();
        counties = PlaceManager.getCounties(city.getId());

        if (counties == null) {
            counties = new ArrayList<>();
        }
        // As with cities, a city with no counties lists itself, and its type of 2 makes
        // checkAddress set the county to null.
        if (counties.size() == 0) {
            counties.add(city);
        }

        countryAdapter.clear();
        countryAdapter.addAll(toPlaceNames(counties));
        countryAdapter.notifyDataSetChanged();
        int countryIndex = findPlaceIndex(counties, address.getCounty());
        countrySelectView.setSelection(countryIndex);
        selectedCounty = counties.get(countryIndex);
        address.setCounty(selectedCounty.getName());
    }

    /**
     * Returns the first case-insensitive name match, or 0 when the name is empty or not found; for
     * example, "ab" in ["X", "AB"] gives 1. Callers index the list with the result, so the list
     * needs at least one entry.
     */
    private static int findPlaceIndex(List<Place> places, String name) {
        if (!Utils.strings.isEmpty(name)) {
            for (int i = 0; i < places.size(); i++) {
                if (places.get(i).getName().equalsIgnoreCase(name)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Names are kept in list order, so adapter positions match list indexes.
     */
    private static ArrayList<String> toPlaceNames(List<Place> places) {
        ArrayList<String> names = new ArrayList<>();
        for (Place place : places) {
            names.add(place.getName());
        }
        return names;
    }

    /**
     * Returns false and focuses the offending field when the name is empty or FormValidator
     * rejects the phone; nothing is written to the Address in that case.
     */
    private boolean checkAddress() {
        if (nameView.getEditableText().toString().isEmpty()) {
            nameView.requestFocus();
            return false;
        } else if (!FormValidator.isValidPhone(phoneView)) {
            phoneView.requestFocus();
            return false;
        }

        if (address == null) {
            address = new Address();
        }

        // Each level is saved only when the pick has the matching type. A province listed as its
        // own city, or a city listed as its own county, is therefore saved as null at that level.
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
        // These fields are written only after validation has passed.
        address.setUserId(AccountManager.getInstance().getUserId());
        address.setName(nameView.getEditableText().toString());
        address.setPhone(phoneView.getEditableText().toString());
        address.setAddress(streetView.getEditableText().toString());

        return true;
    }

    void delete() {
        // The progress dialog is found by its class and dismissed in both callbacks.
        dialogManager.showDialog(DeleteDialog.class, null);
        new AddressApi(address.getId()) {
            @Override
            protected void onSuccess(Void data) {
                super.onSuccess(data);
                dialogManager.dismissDialog(DeleteDialog.class);
                // Result code 1000 tells the caller the address was deleted; on failure the screen
                // stays open.
                setResult(1000);
                finish();
            }

            @Override
            protected void onFailure(ApiException exception) {
                super.onFailure(exception);
                dialogManager.dismissDialog(DeleteDialog.class);
                Toast.makeText(AddressEditActivity.this, R.string.delete_fail, Toast.LENGTH_SHORT).show();
            }
        }.call(this);
    }

    private void submitAddress() {
        // Mode 1 posts a new address through AddressAddApi, and any other mode updates through
        // AddressApi. The chosen object is started by the trailing call(this), and for both,
        // onFinish dismisses the progress dialog.
        dialogManager.showDialog(SaveDialog.class, null);
        (1 == mode ? new AddressAddApi(address, new EmptyApiCallback<AddressAddApi.ApiResult>() {
            @Override
            public void onFinish() {
                super.onFinish();
                dialogManager.dismissDialog(SaveDialog.class);
            }

            @Override
            public void onSuccess(AddressAddApi.ApiResult data) {
                super.onSuccess(data);
                // A response without data counts as a failure and shows its error message, or the
                // generic save-failure text when that message is empty.
                if (data.getData() != null) {
                    // The returned Address replaces the local one and is what the caller receives.
                    address = data.getData();
                    Toast.makeText(AddressEditActivity.this, R.string.save_succ, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showErrorMessage(data.getErrorMessage());
                }
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                showErrorMessage(getString(R.string.save_fail));
            }
        }) : new AddressApi(address, new EmptyApiCallback<Void>() {
            @Override
            public void onFinish() {
                super.onFinish();
                dialogManager.dismissDialog(SaveDialog.class);
            }

            @Override
            public void onSuccess(Void data) {
                super.onSuccess(data);
                Toast.makeText(AddressEditActivity.this, R.string.save_succ, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // An update returns the locally edited Address rather than anything from the
                // response.
                intent.putExtra("address", address);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(ApiException exception) {
                super.onFailure(exception);
                showErrorMessage(getString(R.string.save_fail));
            }
        })).call(this);
    }

    private void showErrorMessage(String message) {
        // Falls back to the save-failure string whenever Utils.strings.isEmpty reports the message
        // as empty.
        if (Utils.strings.isEmpty(message)) {
            message = getString(R.string.save_fail);
        }
        Toast.makeText(AddressEditActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Progress dialog shown while saving; dismissal finds it by its class.
     */
    public static class SaveDialog extends FbProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.saving);
        }
    }

    /**
     * Progress dialog shown while deleting, dismissed by class in both delete callbacks.
     */
    public static class DeleteDialog extends FbProgressDialogFragment {
        @Override
        protected String getMessage() {
            return getString(R.string.deleting);
        }
    }
}
