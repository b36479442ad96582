/*
 * Binds the A8 device service as soon as it is built and holds the binder in deviceService. The
 * reader, the printer and the key loader all read that field directly, so it has to be connected
 * before they are used.
 */
package com.brarenor.pos.landi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brarenor.pos.IPosConnection;
import com.usdk.apiservice.aidl.UDeviceService;

/**
 * Binds the A8's device service (com.usdk.apiservice); deviceService is null until it answers.
 */
public class A8Connection implements IPosConnection, ServiceConnection {
    private final Context context;
    /**
     * Public and mutable: it is set on connect and set back to null on disconnect.
     */
    public UDeviceService deviceService;

    public A8Connection(Context context) {
        this.context = context;
        // The intent names only the package. The bind answers later on the main thread, so
        // deviceService stays null until then.
        context.bindService(new Intent().setPackage("com.usdk.apiservice"), this, Context.BIND_AUTO_CREATE);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        deviceService = UDeviceService.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        deviceService = null;
    }
}
