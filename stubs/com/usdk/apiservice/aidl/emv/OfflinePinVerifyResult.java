// Stand-in for the Landi USDK SDK.
package com.usdk.apiservice.aidl.emv;

public interface OfflinePinVerifyResult {
    void setSW(int sw1, int sw2);
    void setResult(byte result);
}
