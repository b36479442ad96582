// Stand-in for the Landi USDK SDK: the device service, on stand-in hardware.
package com.usdk.apiservice.aidl;

import android.os.*;

import com.usdk.apiservice.aidl.emv.UEMV;

import standin.StandInTerminal;

public interface UDeviceService {
    DeviceManager getDeviceManager();
    UEMV getEMV();
    Pinpad getPinpad();
    Printer getPrinter();

    interface DeviceManager {
        DeviceInfo getDeviceInfo();
    }

    interface DeviceInfo {
        String getModel();
    }

    interface Pinpad {
        /** True when the key took. */
        boolean loadKey(int index, byte[] key);
    }

    interface Printer {
        /** 0 when printed. */
        int print(String text);
    }

    class Stub extends Binder implements UDeviceService {
        public final StandInTerminal terminal = new StandInTerminal();

        /**
         * Only casts the binder; a generated AIDL asInterface gives null for null and wraps remote
         * binders in a Proxy.
         */
        public static UDeviceService asInterface(IBinder service) { return (UDeviceService) service; }
        public DeviceManager getDeviceManager() { return () -> () -> Build.MODEL; }
        public UEMV getEMV() { return new UEMV(terminal); }
        public Printer getPrinter() { return terminal::print; }

        public Pinpad getPinpad() { return terminal::loadKey; }
    }
}
