/*
 * Loads the user's default address into an AddressView and keeps the current choice in
 * addressLiveData, which getAddress and validateAddress read. attach places the view and starts
 * the load, and results from the address pages come in through onActivityResult, which the hosting
 * screen must forward. Registering with the owner's lifecycle lets onDestroy cancel a load still
 * in progress.
 */
package com.vallenix.android.module.pay.huabei.view.address;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.address.AddressApis;
import com.vallenix.android.module.address.data.Address;
import com.vallenix.android.retrofit.data.BaseRsp;

import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.MainScheduler;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.ViewUtils;

public class AddressViewRender implements LifecycleObserver {
    /**
     * Holds the default-address request; showAddress clears it so a late default cannot replace an
     * address already shown.
     */
    Disposable disposable;
    AddressView view;
    public MutableLiveData<Address> addressLiveData = new MutableLiveData<>();

    public AddressViewRender(LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    /**
     * Only request code 610, the code AddressView uses, is handled. RESULT_OK
     * must come with an address extra; 1000 clears the address.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 610:{
                if (Activity.RESULT_OK ==  resultCode && data != null) {
                    Address address = data.getParcelableExtra("address");
                    showAddress(address);
                } else if(1000 == resultCode) {
                    // Result code 1000 empties the choice, so the view shows the add prompt and
                    // validateAddress fails.
                    showAddress(null);
                }
                break;
            }
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void attach(ViewGroup container, AddressView addressView) {
        container.removeAllViews();
        ViewUtils.addViewMatchParent(container, addressView);
        this.view = addressView;
        // A failed response is ignored and leaves whatever address was already shown.
        disposable = AddressApis.getInstance().getDefaultAddress()
           .subscribeOn(IoScheduler.io())
           .observeOn(MainScheduler.mainThread())
           .subscribe((address) -> onDefaultAddressLoaded(address));
    }

    private void onDefaultAddressLoaded(BaseRsp<Address> addresses) throws Exception {
        if (addresses.isSuccess()) {
            showAddress(addresses.getData());
        }
    }

    private void showAddress(Address address) {
        // postValue applies the value on the main thread later, so getAddress and validateAddress
        // can still see the old address until that runs.
        addressLiveData.postValue(address);
        if (view != null) {
            view.bindAddress(address);
        }
        // Cancels a default-address load that is still pending, so it cannot overwrite this
        // address when it finishes.
        if (disposable != null) {
            if (!disposable.isDisposed())  {
                disposable.dispose();
            }
            disposable = null;
        }
    }

    public Address getAddress() {
        return addressLiveData.getValue();
    }

    public boolean validateAddress() {
        boolean validate = addressLiveData.getValue() != null;
        if (!validate) {
            ToastUtils.showShort("请填写地址信息");
        }
        return validate;
    }
}
