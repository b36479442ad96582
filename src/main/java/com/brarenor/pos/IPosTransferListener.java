/*
 * Callbacks of a card read; the handlers call onEventStart before onResult or onFail.
 */
package com.brarenor.pos;

import com.brarenor.pos.bean.CardInfo;

public interface IPosTransferListener {
    void onEventStart();

    void onResult(CardInfo cardInfo);

    void onFail(Exception e);
}
