// Stand-in for the Landi USDK SDK.
package com.usdk.apiservice.aidl.emv;

public interface FinalData {
    int getKernelID();
    byte[] getAID();
}
