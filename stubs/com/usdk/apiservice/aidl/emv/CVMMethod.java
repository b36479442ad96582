// Stand-in for the Landi USDK SDK.
package com.usdk.apiservice.aidl.emv;

public interface CVMMethod {
    int getCVM();
    int getPINTimes();
}
