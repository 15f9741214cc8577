// Stand-in for the bpen smart-pen SDK's Bluetooth LE service: binds and keeps the delegate; no pen is ever found.
package com.dalrilor.bpen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dalrilor.bpen.binder.BiBiBinder;
import com.dalrilor.bpen.delegate.BlueDelegate;

public class BluetoothLEService extends Service {
    private final BiBiBinder binder = new BiBiBinder(this);
    private BlueDelegate blueDelegate;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setblueDelegate(BlueDelegate blueDelegate) {
        this.blueDelegate = blueDelegate;
    }

    public BlueDelegate getBlueDelegate() {
        return blueDelegate;
    }
}
