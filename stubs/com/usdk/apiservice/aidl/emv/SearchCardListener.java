// Stand-in for the Landi USDK SDK.
package com.usdk.apiservice.aidl.emv;

import android.os.*;

public interface SearchCardListener {
    void onCardSwiped(Bundle track) throws RemoteException;
    void onCardInsert() throws RemoteException;
    void onCardPass(int cardType) throws RemoteException;
    void onTimeout() throws RemoteException;
    void onError(int code, String message) throws RemoteException;

    /**
     * Not a Binder, unlike AIDL-generated Stubs.
     */
    abstract class Stub implements SearchCardListener { }
}
