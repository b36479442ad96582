// Stand-in for the Landi USDK SDK.
package com.usdk.apiservice.aidl.emv;

public interface ECCardLog {
    byte[] getDate();
    byte[] getTime();
    byte[] getPreValue();
    byte[] getAftValue();
}
