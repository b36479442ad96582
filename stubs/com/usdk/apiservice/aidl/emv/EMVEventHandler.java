// Stand-in for the Landi USDK SDK.
package com.usdk.apiservice.aidl.emv;

import android.os.RemoteException;

import java.util.List;

public interface EMVEventHandler {
    void onInitEMV() throws RemoteException;
    void onWaitCard(int flag) throws RemoteException;
    void onCardChecked(int result) throws RemoteException;
    void onAppSelect(boolean reselect, List<CandidateAID> aids) throws RemoteException;
    void onFinalSelect(FinalData data) throws RemoteException;
    void onReadRecord(CardRecord record) throws RemoteException;
    void onCardHolderVerify(CVMMethod cvm) throws RemoteException;
    void onOnlineProcess(TransData data) throws RemoteException;
    void onEndProcess(int result, TransData data) throws RemoteException;
    void onVerifyOfflinePin(int flag, byte[] rand, CAPublicKey k, OfflinePinVerifyResult r) throws RemoteException;

    /**
     * Not a Binder here, unlike an AIDL-generated Stub, which extends android.os.Binder.
     */
    abstract class Stub implements EMVEventHandler { }
}
