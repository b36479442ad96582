// Stand-in for the Landi USDK SDK.
package com.usdk.apiservice.aidl.emv;

public interface ICCardLog {
    byte[] getDate();
    byte[] getTime();
    byte[] getAmount();
}
