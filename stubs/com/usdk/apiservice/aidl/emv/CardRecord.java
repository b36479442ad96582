// Stand-in for the Landi USDK SDK.
package com.usdk.apiservice.aidl.emv;

public interface CardRecord {
    byte[] getPan();
    byte[] getAID();
    byte getPubKIndex();
    byte[] getExpiry();
}
