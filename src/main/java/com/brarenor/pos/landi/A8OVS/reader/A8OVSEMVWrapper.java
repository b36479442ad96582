/*
 * Drives one card read on a Landi terminal through the USDK EMV kernel and hands the resulting
 * CardInfo to an A8TransListener. startProcess starts the kernel with this object as its event
 * handler. The kernel then calls back in order: onInitEMV loads AIDs and terminal TLVs, and
 * onWaitCard starts a card search. The search listener either reports a swiped card at once or
 * tells the kernel to continue. onAppSelect, onFinalSelect, onReadRecord, onCardHolderVerify and
 * onOnlineProcess each answer with responseEvent. Contact cards are reported from onOnlineProcess
 * and contactless cards from onEndProcess, both through parseTransData. The callbacks share
 * cardInfo, resultMessage and the one-shot query flags.
 */
package com.brarenor.pos.landi.A8OVS.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.brarenor.pos.bean.CardInfo;
import com.brarenor.pos.landi.A8Connection;
import com.brarenor.pos.landi.A8TransListener;
import com.brarenor.pos.landi.A8OVS.util.BytesUtil;
import com.brarenor.pos.landi.A8OVS.util.StringUtil;
import com.brarenor.pos.landi.AidParameter;
import com.brarenor.pos.util.HexCodecUtil;
import com.brarenor.pos.util.SharedPrefsUtil;
import com.landicorp.android.eptapi.utils.TLV;
import com.landicorp.android.eptapi.utils.TLVList;
import com.landicorp.emvkernel.util.ByteUtil;
import com.landicorp.emvkernel.util.TLVData;
import com.landicorp.emvkernel.util.TLVDataList;
import com.usdk.apiservice.aidl.emv.CAPublicKey;
import com.usdk.apiservice.aidl.emv.CVMMethod;
import com.usdk.apiservice.aidl.emv.CandidateAID;
import com.usdk.apiservice.aidl.emv.CardRecord;
import com.usdk.apiservice.aidl.emv.ECCardLog;
import com.usdk.apiservice.aidl.emv.EMVEventHandler;
import com.usdk.apiservice.aidl.emv.FinalData;
import com.usdk.apiservice.aidl.emv.ICCardLog;
import com.usdk.apiservice.aidl.emv.OfflinePinVerifyResult;
import com.usdk.apiservice.aidl.emv.SearchCardListener;
import com.usdk.apiservice.aidl.emv.TransData;
import com.usdk.apiservice.aidl.emv.UEMV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;

/**
 * Each instance serves one run: the constructor starts a HandlerThread that onEndProcess quits and
 * nothing restarts.
 */
public class A8OVSEMVWrapper extends EMVEventHandler.Stub {

    private static final String TAG = A8OVSEMVWrapper.class.getSimpleName();

    private static final byte FLAG_DISABLE_PSE = 0;
    private static final byte FLAG_DISABLE_CTLS_CARD_SLT_APPLIST = 0;
    private static final byte PIN_VERIFY_SUCCESS = 0;
    private static final byte PIN_VERIFY_FAIL = 1;

    /**
     * Compared with the device model in searchCard and researchRFCard to choose which rfDeviceName
     * the search uses.
     */
    private static final String MODEL_AECR_C10 = "AECR C10";

    private UEMV emv;
    private Context context;
    private String amount;
    private A8Connection connection;
    private A8TransListener listener;

    /**
     * Each entry is a hex TLV string for one AID, read in initData. onInitEMV registers the
     * entries with the kernel, and getAidParameter searches them in order, where the first match
     * wins.
     */
    private List<String> aidList = new ArrayList<>();
    /**
     * Each entry is a hex TLV string for one CA public key, identified by tags 9F06 and 9F22.
     * loadPublicKey scans the list for the key a card names.
     */
    private List<String> ridList = new ArrayList<>();
    /**
     * Created lazily by whichever callback first needs it and filled step by step: the card type
     * comes from the search listener, expiry and number from onReadRecord, and the rest from
     * parseTransData.
     */
    private CardInfo cardInfo;

    /**
     * True from startProcess until onEndProcess; stopProcess only calls emv.stopProcess while it
     * is set.
     */
    private boolean isEmvProcess;
    /**
     * One-shot query flags. Each getter below sets one and starts the kernel. The callback that
     * serves it clears it, fills resultMessage and stops the run instead of going on with a sale.
     */
    private boolean isShowDOL;
    private boolean isShowTLV;
    private boolean isShowDataAPDU;
    private boolean isShowBalance;
    private boolean isGetECCLogProcess;
    private boolean isGetICCLogProcess;

    /**
     * startProcess resets this to empty. Any non-empty value at onEndProcess means a query or a
     * swipe already handled the run, so nothing is reported then.
     */
    private String resultMessage;

    public A8OVSEMVWrapper(A8Connection connection, UEMV emv, String amount, A8TransListener listener) {
        this.connection = connection;
        this.emv = emv;
        this.amount = amount;
        this.listener = listener;

        context = connection.getContext();

        // Starts with no permits, so any acquire on it waits until the handler releases one for a
        // finished or cancelled PIN entry.
        semaphore = new Semaphore(0);
        initHandler();
        initData();
    }

    private HandlerThread handlerThread;
    private Handler pinEventHandler;
    private byte[] pinblock;
    private boolean isCanceled;
    private Semaphore semaphore;

    /**
     * PIN events run on their own looper thread. Each handled message writes pinblock and
     * isCanceled before releasing the semaphore, so a thread woken by the release sees both
     * values.
     */
    private void initHandler() {
        handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        pinEventHandler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Log.d(TAG, "----- initHandler -----");
                switch (msg.what) {
                    case 19: // PIN entry finished
                        Log.d(TAG, "----- PIN_FINISH -----");
                        pinblock = (byte[]) msg.obj;
                        isCanceled = false;
                        semaphore.release();
                        break;
                    case 21: // PIN entry cancelled
                        pinblock = new byte[0];
                        isCanceled = true;
                        semaphore.release();
                        break;
                }
                // Runs after the switch for every message, so messages with other what codes pass
                // the current pinblock on unchanged.
                cardInfo.setPinBins(pinblock);
                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    /**
     * Each list is parsed in its own try, so a bad RID list does not lose the AIDs. An empty
     * preference string makes new JSONArray throw JSONException, which leaves that list empty. A
     * non-string element throws ClassCastException after the earlier entries were already added.
     */
    private void initData() {
        try {
            // Parsing AIDs
            String aids = (String)SharedPrefsUtil.get(context, "CIL_APPLICATION_IDS", "");
            JSONArray aidArray = new JSONArray(aids);
            for (int i = 0; i < aidArray.length(); i++) {
                aidList.add((String) aidArray.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Parsing RIDs
            String rids = (String)SharedPrefsUtil.get(context, "CIL_PUBLIC_KEYS", "");
            JSONArray ridArray = new JSONArray(rids);
            for (int i = 0; i < ridArray.length(); i++) {
                ridList.add((String) ridArray.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The getters below each set one flag and start a kernel run. The flag is consumed in
     * onAppSelect for card logs, in onFinalSelect for 9F51 data and balance, and in onWaitCard for
     * DOL and TLV.
     */
    private void getICCLog() throws RemoteException {
        isGetICCLogProcess = true;
        startProcess();
    }

    private void getECCLog() throws RemoteException {
        isGetECCLogProcess = true;
        startProcess();
    }

    private void getDataAPDU() throws RemoteException {
        isShowDataAPDU = true;
        startProcess();
    }

    private void getTLV() throws RemoteException {
        isShowTLV = true;
        startProcess();
    }

    private void getDOL() throws RemoteException {
        isShowDOL = true;
        startProcess();
    }

    private void getBalance() throws RemoteException {
        isShowBalance = true;
        startProcess();
    }

    public void startProcess() throws RemoteException {
        isEmvProcess = true;

        // Cleared first so text left from a previous run cannot suppress this run's result in
        // onEndProcess.
        resultMessage = "";

        Bundle param = new Bundle();
        param.putByte("flagPSE", FLAG_DISABLE_PSE);
        param.putByte("flagCtlAsCb", FLAG_DISABLE_CTLS_CARD_SLT_APPLIST);
        // Log reading is requested only for the two log queries, which are served in onAppSelect.
        param.putBoolean("flagICCLog", isGetECCLogProcess || isGetICCLogProcess);
        // Passing this object registers it as the event handler, so the kernel's later callbacks
        // arrive in the methods below.
        emv.startProcess(param, this);
    }

    /**
     * Called from many callbacks. The card search and halt are skipped while a DOL or TLV flag is
     * still set. The kernel run is stopped only while isEmvProcess is true, so a call after
     * onEndProcess does not stop it again.
     */
    public void stopProcess() throws RemoteException {
        if ( ! isShowDOL && ! isShowTLV ) {
            emv.stopSearch();
            emv.halt();
        }
        if (isEmvProcess) {
            emv.stopProcess();
        }
    }

    /**
     * Searches with contact, contactless and magnetic stripe all enabled, passing 60 as the
     * searchCard timeout argument. Results arrive in searchCardListener.
     */
    private void searchCard() throws RemoteException {
        Bundle param = new Bundle();

        param.putBoolean("supportICCard", true);
        param.putBoolean("supportRFCard", true);
        param.putBoolean("supportMagCard", true);

        if (MODEL_AECR_C10.equals(connection.deviceService.getDeviceManager().getDeviceInfo().getModel())) {
            param.putString("rfDeviceName", "EXTRFCARD");
        } else {
            param.putString("rfDeviceName", "USERCARD");
        }

        emv.searchCard(param, 60, searchCardListener);
    }

    /**
     * Same as searchCard but contactless only, used when onWaitCard asks for the contactless card
     * again.
     */
    private void researchRFCard() throws RemoteException {
        Bundle param = new Bundle();

        param.putBoolean("supportICCard", false);
        param.putBoolean("supportRFCard", true);
        param.putBoolean("supportMagCard", false);

        if (MODEL_AECR_C10.equals(connection.deviceService.getDeviceManager().getDeviceInfo().getModel())) {
            param.putString("rfDeviceName", "EXTRFCARD");
        } else {
            param.putString("rfDeviceName", "USERCARD");
        }

        emv.searchCard(param, 60, searchCardListener);
    }

    // Card types: 1 - magnetic stripe, 2 - contact IC, 3 - contactless
    private SearchCardListener searchCardListener = new SearchCardListener.Stub() {
        @Override
        public void onCardSwiped(Bundle bundle) throws RemoteException {
            Log.d(TAG, "----- onCardSwiped -----");

            listener.onEventStart();

            // The message holds masked copies for logging, while the unmasked PAN and track 2 go
            // into cardInfo below.
            resultMessage = "PAN : " + StringUtil.mask(bundle.getString("PAN")) + "\n";
            resultMessage += "TRACK1 : " + StringUtil.mask(bundle.getString("TRACK1")) + "\n";
            resultMessage += "TRACK2 : " + StringUtil.mask(bundle.getString("TRACK2")) + "\n";
            resultMessage += "TRACK3 : " + StringUtil.mask(bundle.getString("TRACK3")) + "\n";
            resultMessage += "SERVICE_CODE : " + bundle.getString("SERVICE_CODE") + "\n";
            resultMessage += "EXPIRED_DATE : " + bundle.getString("EXPIRED_DATE") + "\n";

            Log.i(TAG, resultMessage);

            if (cardInfo == null) {
                cardInfo = new CardInfo();
            }
            cardInfo.setCardType(1);
            cardInfo.setCardNumber(bundle.getString("PAN"));
            cardInfo.setCardExpirationDate(bundle.getString("EXPIRED_DATE"));
            // Track 2 is stored as the bytes of its text form, using the platform default charset.
            cardInfo.setTrack2(bundle.getString("TRACK2").getBytes());

            if (cardInfo.getCardType() == 1) {
                listener.onResult(cardInfo);
            }

            // resultMessage is now non-empty, so the later onEndProcess returns without reporting
            // a second time.
            stopProcess();
        }

        @Override
        public void onCardInsert() throws RemoteException {
            Log.d(TAG, "----- onCardInsert -----");

            listener.onEventStart();

            if (cardInfo == null) {
                cardInfo = new CardInfo();
            }
            cardInfo.setCardType(2);

            // Hands control back to the kernel, which goes on with onAppSelect and the later
            // callbacks.
            emv.respondCard();
        }

        @Override
        public void onCardPass(int cardType) throws RemoteException {
            Log.d(TAG, "----- onCardPass -----");
            Log.d(TAG, "cardType: " + cardType);

            listener.onEventStart();

            if (cardInfo == null) {
                cardInfo = new CardInfo();
            }
            cardInfo.setCardType(3);

            emv.respondCard();
        }

        @Override
        public void onTimeout() throws RemoteException {
            Log.d(TAG, "----- onTimeout -----");
            // Timeout and error stop the run without calling the listener here; onEndProcess then
            // decides what to report.
            stopProcess();
        }

        @Override
        public void onError(int errCode, String errMsg) throws RemoteException {
            Log.d(TAG, "----- onError -----");
            Log.d(TAG, errCode + " : " + errMsg);
            stopProcess();
        }
    };

    @Override
    public void onInitEMV() throws RemoteException {
        Log.d(TAG, "----- onInitEMV -----");

        emv.manageAID(3, null, true);

        // Each stored AID is registered with its 9F06 value. A DF01 byte of 0 passes true for
        // partSelect, and any other value passes false. The same DF01 rule is used by
        // getAidParameter.
        for (String aidStr : aidList) {
            TLVDataList tlvDataList = TLVDataList.fromBinary(aidStr);
            String aid = tlvDataList.getTLV("9F06").getValue();
            boolean partSelect = tlvDataList.getTLV("DF01").getByteValue() == 0;
            emv.manageAID(1, aid, partSelect);
        }

        emv.setDOL(1, "9F3704");

        emv.setTLV(7, "9F35", "22");

        // Terminal-wide data is written as fixed hex constants before any card is searched, so
        // every later kernel step sees it.
        TLVList tlvList = new TLVList();
        tlvList.addTLV(TLV.fromData("9F33", BytesUtil.hexString2Bytes("E0F1C8")));
        tlvList.addTLV(TLV.fromData("9F40", BytesUtil.hexString2Bytes("6F00F0F001")));
        tlvList.addTLV(TLV.fromData("9F1A", BytesUtil.hexString2Bytes("0156")));
        tlvList.addTLV(TLV.fromData("5F2A", BytesUtil.hexString2Bytes("0156")));
        tlvList.addTLV(TLV.fromData("9F1B", BytesUtil.hexString2Bytes("00000000")));
        tlvList.addTLV(TLV.fromData("DF918111", BytesUtil.hexString2Bytes("0000000000")));
        tlvList.addTLV(TLV.fromData("DF918112", BytesUtil.hexString2Bytes("FFFFFFFFFF")));
        tlvList.addTLV(TLV.fromData("DF918110", BytesUtil.hexString2Bytes("FFFFFFFFFF")));
        tlvList.addTLV(TLV.fromData("DF91810C", BytesUtil.hexString2Bytes("000000000000")));
        tlvList.addTLV(TLV.fromData("DF91810D", BytesUtil.hexString2Bytes("00")));
        tlvList.addTLV(TLV.fromData("DF91810E", BytesUtil.hexString2Bytes("99")));
        tlvList.addTLV(TLV.fromData("9F66", BytesUtil.hexString2Bytes("26000080")));
        tlvList.addTLV(TLV.fromData("9F7A", BytesUtil.hexString2Bytes("01")));
        tlvList.addTLV(TLV.fromData("9F7B", BytesUtil.hexString2Bytes("999999999999")));
        tlvList.addTLV(TLV.fromData("DF69", BytesUtil.hexString2Bytes("01")));
        tlvList.addTLV(TLV.fromData("DF8124", BytesUtil.hexString2Bytes("999999999999")));
        tlvList.addTLV(TLV.fromData("DF8126", BytesUtil.hexString2Bytes("999999999999")));
        tlvList.addTLV(TLV.fromData("DF8123", BytesUtil.hexString2Bytes("999999999999")));

        // The list is serialised with toString and passed as one string, the same form
        // responseEvent takes in later callbacks.
        emv.setTLVList(7, tlvList.toString());
    }

    @Override
    public void onWaitCard(int flag) throws RemoteException {
        Log.d(TAG, "----- onWaitCard -----");
        Log.d(TAG, "flag : " + flag);

        // DOL and TLV queries are answered here, before any card is searched, and each ends the
        // run.
        if (isShowDOL) {
            isShowDOL = false;
            resultMessage = emv.getDOL(1);
            Log.i(TAG, resultMessage);
            stopProcess();
            return;
        }

        if (isShowTLV) {
            isShowTLV = false;
            // Reads back tag 9F35 as onInitEMV set it.
            resultMessage = emv.getTLV("9F35");
            Log.i(TAG, resultMessage);
            stopProcess();
            return;
        }

        // flag 0: search all card types; 1 and 2: search for a contactless card again;
        // 3: halt, then search for a contactless card again after a short delay.
        switch (flag) {
            case 0:
                searchCard();
                break;
            case 1:
            case 2:
                researchRFCard();
                break;
            case 3:
                emv.halt();
                // The wait runs on a new thread so this callback returns to the kernel at once.
                // The contactless search restarts about 1200 ms after halt.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(1200);
                            researchRFCard();
                        } catch (RemoteException|InterruptedException e) {
                            Log.e(TAG, e.getLocalizedMessage());
                        }
                    }
                }.start();
                break;
            // Any other flag value ends the run.
            default:
                stopProcess();
                break;
        }
    }

    @Override
    public void onCardChecked(int result) throws RemoteException {
        Log.d(TAG, "----- onCardChecked -----");
        Log.d(TAG, "cardType : " + result);
    }

    @Override
    public void onAppSelect(boolean reselect, List<CandidateAID> aidsCanSelect) throws RemoteException {
        Log.d(TAG, "----- onAppSelect -----");
        Log.d(TAG, "reselect : " + reselect);
        Log.d(TAG, "aidsSize : " + aidsCanSelect.size());

        if (isGetECCLogProcess) {
            isGetECCLogProcess = false;

            List<ECCardLog> logList = new ArrayList<>();
            emv.getECCLog(aidsCanSelect.get(0).getAID(), logList);
            if (logList.size() > 0) {
                for (ECCardLog log : logList) {
                    // The date bytes are printed as hex and prefixed with 20 to give a four-digit
                    // year, since BCD digits come out unchanged as hex text.
                    String datetime = "20" + BytesUtil.byteArray2HexString(log.getDate());

                    String originBalance = BytesUtil.byteArray2HexString(log.getPreValue());
                    String writeBalance = BytesUtil.byteArray2HexString(log.getAftValue());

                    // parseLong strips leading zeros before formatting, so the hex text
                    // 000000001234 becomes 1234. A non-digit hex character makes it throw
                    // NumberFormatException.
                    originBalance = String.valueOf(Long.parseLong(originBalance));
                    writeBalance = String.valueOf(Long.parseLong(writeBalance));

                    originBalance = StringUtil.getReadableAmount(originBalance);
                    writeBalance = StringUtil.getReadableAmount(writeBalance);

                    // Appends one comma-separated line per entry to the text startProcess cleared:
                    // date, time, and the balance before and after.
                    resultMessage += datetime
                            +  "," + BytesUtil.byteArray2HexString(log.getTime())
                            +  "," + originBalance
                            +  "," + writeBalance + "\r\n";
                }
            } else {
                // Replaces the text, so onEndProcess still sees the run as handled.
                resultMessage = "no data";
            }

            Log.i(TAG, resultMessage);

            stopProcess();
            return;
        }

        if (isGetICCLogProcess) {
            isGetICCLogProcess = false;

            List<ICCardLog> logList = new ArrayList<>();
            emv.getICCLog(aidsCanSelect.get(0).getAID(), logList);
            if (logList.size() > 0) {
                for (ICCardLog log : logList) {
                    String datetime = "20" + BytesUtil.byteArray2HexString(log.getDate());
                    datetime += "," + BytesUtil.byteArray2HexString(log.getTime());

                    // Same BCD-to-decimal steps as for the EC log balances above.
                    String bcd2Num = BytesUtil.byteArray2HexString(log.getAmount());
                    bcd2Num = String.valueOf(Long.parseLong(bcd2Num));
                    bcd2Num = StringUtil.getReadableAmount(bcd2Num);

                    resultMessage += datetime
                            + "," + bcd2Num
                            + "\r\n";
                }
            } else {
                resultMessage = "no data";
            }

            Log.i(TAG, resultMessage);

            stopProcess();
            return;
        }

        TLVList tlvList = new TLVList();
        tlvList.addTLV(TLV.fromData("9F06", aidsCanSelect.get(0).getAID()));
        emv.responseEvent(tlvList.toString());
    }

    @Override
    public void onFinalSelect(FinalData finalData) throws RemoteException {
        Log.d(TAG, "----- onFinalSelect -----");
        Log.d(TAG, "KernelID:" + finalData.getKernelID());
        Log.d(TAG, "AID:" + BytesUtil.bytes2HexString(finalData.getAID()));

        //--- Read tag 9F51 from the card.
        if (isShowDataAPDU) {
            isShowDataAPDU = false;
            resultMessage = emv.getDataAPDU("9F51");
            Log.i(TAG, resultMessage);
            stopProcess();
            return;
        }

        //--- Inquiry balance.
        if (isShowBalance) {
            isShowBalance = false;

            resultMessage = String.valueOf(emv.getBalance());
            Log.i(TAG, resultMessage);

            stopProcess();
            return;
        }

        // A missing match stops the kernel and reports failure to the listener, so no transaction
        // data is sent.
        AidParameter param = getAidParameter(finalData.getAID());

        if (param == null) {
            emv.stopProcess();
            listener.onFail(new Exception("Failed to get AID parameter"));
            return;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // Both parts come from the 14-character yyyyMMddHHmmss pattern: characters 2 to 7 give
        // yyMMdd and characters 8 to 13 give HHmmss. Each part is converted from hex text to three
        // bytes.
        String date = simpleDateFormat.format(new Date()).substring(2, 8);
        String time = simpleDateFormat.format(new Date()).substring(8, 14);
        Log.d(TAG, "date : " + date + " ,time : " + time);

        TLVList tlvList = new TLVList();
        // amount goes through StringUtil.formattedAmount, and the resulting hex text is turned
        // into bytes for tag 9F02.
        tlvList.addTLV(TLV.fromData("9F02", BytesUtil.hexString2Bytes(StringUtil.formattedAmount(amount))));
        tlvList.addTLV(TLV.fromData("9A", BytesUtil.hexString2Bytes(date)));
        tlvList.addTLV(TLV.fromData("9F21", BytesUtil.hexString2Bytes(time)));
        tlvList.addTLV(TLV.fromData("9F41", BytesUtil.hexString2Bytes("00000001")));
        tlvList.addTLV(TLV.fromData("DF918104", BytesUtil.hexString2Bytes("00")));
        tlvList.addTLV(TLV.fromData("9C", BytesUtil.hexString2Bytes("00")));
        tlvList.addTLV(TLV.fromData("9F03", BytesUtil.hexString2Bytes("000000000000")));

        emv.responseEvent(tlvList.toString());
    }

    @Override
    public void onReadRecord(CardRecord cardRecord) throws RemoteException {
        Log.d(TAG, "----- onReadRecord -----");
        Log.d(TAG, "PAN:" + StringUtil.mask(BytesUtil.bytes2HexString(cardRecord.getPan())));

        byte[] cardRid = cardRecord.getAID();
        byte keyIndex = cardRecord.getPubKIndex();
        // The key ID is the first five bytes of the card's AID plus its key index, the same form
        // loadPublicKey builds for each stored key.
        byte[] publicKeyId = makePublicKeyId(cardRid, keyIndex);

        byte[] pan = cardRecord.getPan();

        if (cardInfo == null) {
            cardInfo = new CardInfo();
        }
        cardInfo.setCardExpirationDate(ByteUtil.bcd2Ascii(cardRecord.getExpiry()));

        String hexPan = ByteUtil.bytes2HexString(pan);
        // An empty PAN keeps whatever number cardInfo already holds.
        if (! TextUtils.isEmpty(hexPan)) {
            cardInfo.setCardNumber(HexCodecUtil.filterNumber(hexPan));
        }

        String resultString = loadPublicKey(publicKeyId);
        Log.d(TAG, resultString);

        // Passing null sends no TLV data back with the response.
        emv.responseEvent(null);
    }

    @Override
    public void onCardHolderVerify(CVMMethod cvmMethod) throws RemoteException {
        Log.d(TAG, "----- onCardHolderVerify -----");
        Log.d(TAG, "CVM:" + cvmMethod.getCVM());
        Log.d(TAG, "PINTimes:" + cvmMethod.getPINTimes());

        TLVList tlvList = new TLVList();
        tlvList.addTLV(TLV.fromData("DF918108", BytesUtil.hexString2Bytes("01")));
        emv.responseEvent(tlvList.toString());
    }

    @Override
    public void onOnlineProcess(TransData transData) throws RemoteException {
        Log.d(TAG, "----- onOnlineProcess -----");
        Log.d(TAG, "ACType:" + transData.getACType());
        Log.d(TAG, "CVM:" + transData.getCVM());
        Log.d(TAG, "FlowType:" + transData.getFlowType());
        Log.d(TAG, "CardType:" + cardInfo.getCardType());

        if (cardInfo.getCardType() == 0) {
            cardInfo.setCardType(2);
        }

        if (cardInfo.getCardType() == 2) {
            parseTransData(transData);
        }

        TLVList tlvList = new TLVList();
        tlvList.addTLV(TLV.fromData("DF918109", BytesUtil.hexString2Bytes("00")));
        tlvList.addTLV(TLV.fromData("DF91810A", BytesUtil.hexString2Bytes("01")));
        // Echoes the kernel's own TLV data back in DF91810B, along with fixed values in the other
        // tags.
        tlvList.addTLV(TLV.fromData("DF91810B", transData.getTLVData()));
        tlvList.addTLV(TLV.fromData("8A", BytesUtil.hexString2Bytes("3030")));
        tlvList.addTLV(TLV.fromData("89", BytesUtil.hexString2Bytes("000000000001")));

        emv.responseEvent(tlvList.toString());
    }

    @Override
    public void onEndProcess(int result, TransData transData) throws RemoteException {
        Log.d(TAG, "----- onEndProcess -----");
        Log.d(TAG, "resultCode:" + result);

        isEmvProcess = false;
        // Ends the PIN event thread once its pending messages are handled; the constructor is the
        // only place it is started.
        handlerThread.quitSafely();

        if (resultMessage != null && ! resultMessage.isEmpty()) {
            Log.i(TAG, resultMessage);
            return;
        }

        if (result == 60941
                || result == 60942) {
            listener.onFail(new Exception("Handling card event exceptions"));
            return;
        }

        if (result != 0 && cardInfo.getCardType() == 3) {
            listener.onFail(new Exception("Failed to read the card."));
            return;
        }

        // The switch has only a default branch, so it runs for every AC type.
        switch (transData.getACType()) {
            default:
                // A type still unset here is treated as contactless. Contact cards were already
                // reported in onOnlineProcess and are not parsed again.
                if (cardInfo.getCardType() == 0) {
                    cardInfo.setCardType(3);
                }

                if (cardInfo.getCardType() == 3) {
                    parseTransData(transData);

                }

                break;
        }
    }

    @Override
    public void onVerifyOfflinePin(int flag, byte[] rand, CAPublicKey caPublicKey, OfflinePinVerifyResult result) throws RemoteException {
        Log.d(TAG, "----- onVerifyOfflinePin -----");
        Log.d(TAG, "flag : " + flag);

        // No PIN pad here sends the PIN to the card, so it stays unverified.
        result.setResult(PIN_VERIFY_FAIL);
    }

    /**
     * Logs the type and the data as hex; nothing is sent back to the kernel.
     */
    public void onObtainData(int type, byte[] data) throws RemoteException {
        Log.d(TAG, "----- onObtainData -----");
        Log.d(TAG, type + " : " + BytesUtil.bytes2HexString(data));
    }

    /**
     * Logs the type and the data as hex, the same as onObtainData.
     */
    public void onSendOut(int type, byte[] data) throws RemoteException {
        Log.d(TAG, "----- onSendOut -----");
        Log.d(TAG, type + " : " + BytesUtil.bytes2HexString(data));
    }

    /**
     * Builds a six-byte key ID from bytes 0 to 4 of rid, with keyIndex at byte 5, so a seven-byte
     * AID keeps only its first five bytes. A rid shorter than five bytes makes System.arraycopy
     * throw.
     */
    private byte[] makePublicKeyId(byte[] rid, byte keyIndex) {
        byte[] publicKeyId = new byte[6];
        System.arraycopy(rid, 0x00, publicKeyId, 0x00, 0x05);
        publicKeyId[5] = keyIndex;

        return publicKeyId;
    }

    /**
     * Scans aidList in order and stops at the first entry that matches. A match is either exact,
     * as case-insensitive hex, or, when the entry's DF01 byte is 0, a substring of the card AID.
     * So a stored five-byte AID matches any longer card AID that contains it, and an earlier
     * partial match wins over a later exact one.
     */
    private AidParameter getAidParameter(byte[] aidOnCard) {
        TLVDataList findAidParameter = null;

        for (String aidStr : aidList) {
            TLVDataList tlvDataList = TLVDataList.fromBinary(aidStr);
            String aid = tlvDataList.getTLV("9F06").getValue();

            // 完全匹配
            if (aid.equalsIgnoreCase(BytesUtil.bytes2HexString(aidOnCard))) {
                findAidParameter = tlvDataList;
                break;
            }

            // 部分匹配
            if (tlvDataList.getTLV("DF01").getByteValue() == 0
                    && BytesUtil.bytes2HexString(aidOnCard).contains(aid)) {
                findAidParameter = tlvDataList;
                break;
            }
        }

        // 部分选择与完全选择都未从AID参数列表中匹配到
        if (findAidParameter == null) {
            return null;
        }

        AidParameter aidParameter = new AidParameter();
        aidParameter.setAID(findAidParameter.getTLV("9F06").getBytesValue());
        // Inverts the stored flag: DF01 00 gives partSelect 1 and any other value gives 0, in line
        // with the true/false passed to manageAID in onInitEMV.
        aidParameter.setPartSelect((byte)(findAidParameter.getTLV("DF01").getByteValue() == 0x00 ? 0x01 : 0x00));
        // Takes whichever of 9F08 or 9F09 comes first in the list getTLVs returns.
        aidParameter.setAppVerNo(findAidParameter.getTLVs(new String[]{"9F08", "9F09"}).getTLV(0).getBytesValue());
        aidParameter.setTACDefault(findAidParameter.getTLV("DF11").getBytesValue());
        aidParameter.setTACOnline(findAidParameter.getTLV("DF12").getBytesValue());
        aidParameter.setTACDenial(findAidParameter.getTLV("DF13").getBytesValue());
        aidParameter.setFloorLmt(findAidParameter.getTLV("9F1B").getBytesValue());
        aidParameter.setLmt(findAidParameter.getTLV("DF15").getBytesValue());
        aidParameter.setMaxPercent(findAidParameter.getTLV("DF16").getBytesValue());
        aidParameter.setPercent(findAidParameter.getTLV("DF17").getBytesValue());
        aidParameter.setDDOL(findAidParameter.getTLV("DF14").getBytesValue());
        aidParameter.setTmCap(findAidParameter.getTLV("DF18").getBytesValue());

        // These four limits are optional and are set only when their tag is present; the tags read
        // above have no such check.
        if (findAidParameter.contains("9F7B"))
            aidParameter.setEcLimt(findAidParameter.getTLV("9F7B").getGBKNumberValue());
        if (findAidParameter.contains("DF19"))
            aidParameter.setRfFloorLmt(findAidParameter.getTLV("DF19").getGBKNumberValue());
        if (findAidParameter.contains("DF20"))
            aidParameter.setRfLimt(findAidParameter.getTLV("DF20").getGBKNumberValue());
        if (findAidParameter.contains("DF21"))
            aidParameter.setRfCVMLimt(findAidParameter.getTLV("DF21").getGBKNumberValue());

        return aidParameter;
    }

    /**
     * Finds the first stored key whose RID and index give the same six-byte ID and installs it
     * with setCAPubKey. The returned text only describes the outcome, and onReadRecord just logs
     * it.
     */
    private String loadPublicKey(byte[] publicKeyId) throws RemoteException {
        CAPublicKey findPublicKey = null;
        for (String ridStr : ridList) {
            TLVDataList tlvDataList = TLVDataList.fromBinary(ridStr);
            byte[] rid = tlvDataList.getTLV("9F06").getBytesValue();
            byte index = tlvDataList.getTLV("9F22").getByteValue();
            byte[] keyId = makePublicKeyId(rid, index);
            if (Arrays.equals(publicKeyId, keyId)) {
                findPublicKey = new CAPublicKey();
                findPublicKey.setRid(tlvDataList.getTLV("9F06").getBytesValue());
                findPublicKey.setIndex(tlvDataList.getTLV("9F22").getByteValue());
                findPublicKey.setExpDate(tlvDataList.getTLV("DF05").getBCDValue());
                findPublicKey.setMod(tlvDataList.getTLV("DF02").getBytesValue());
                findPublicKey.setExp(tlvDataList.getTLV("DF04").getBytesValue());
                findPublicKey.setHash(tlvDataList.getTLV("DF03").getBytesValue());
                findPublicKey.setHashFlag((byte)0x00);
                break;
            }
        }

        if (findPublicKey == null) {
            return "setCAPubKey: EMV_RESULT_NOPUBKEY";
        }

        // A fresh CAPublicKey is filled field by field from the found one before it is passed to
        // the kernel.
        CAPublicKey setPublicKey = new CAPublicKey();
        setPublicKey.setExp(findPublicKey.getExp());
        setPublicKey.setExpDate(findPublicKey.getExpDate());
        setPublicKey.setHash(findPublicKey.getHash());
        setPublicKey.setHashFlag(findPublicKey.getHashFlag());
        setPublicKey.setIndex(findPublicKey.getIndex());
        setPublicKey.setMod(findPublicKey.getMod());
        setPublicKey.setRid(findPublicKey.getRid());

        int returnCode = emv.setCAPubKey(setPublicKey);

        // Any non-zero code is reported as failure text that includes the code.
        if (returnCode != 0) {
            return "setCAPubKey: fail - result: " + returnCode;
        }
        return "setCAPubKey: success";
    }

    /**
     * Builds field 55 and the final CardInfo from the kernel's TLV data. Each path that completes
     * ends in either listener.onFail or listener.onResult.
     */
    private void parseTransData(TransData transData) {
        if (transData == null) {
            listener.onFail(new Exception("Failed to read card data"));
            return;
        }

        // The order here is the tag order in field 55. Tags missing from the card data are
        // skipped, except 9F27.
        String[] keySet = {
                "9F26", "9F27", "9F10", "9F37", "9F36", "95",
                "9A", "9C", "9F02", "5F2A", "82", "9F1A", "9F03", "9F33"
        };
        TLVDataList field55 = new TLVDataList();
        byte[] tlvBytes = transData.getTLVData();

        if (tlvBytes == null) {
            listener.onFail(new Exception("Failed to get TLV parameter"));
            return;
        }

        //byte[] to TLVDataList
        TLVDataList tlvDataList = TLVDataList.fromBinary(tlvBytes);
        //- Foreach
        for (String finder : keySet) {
            TLVData tlvData = tlvDataList.getTLV(finder);
            String str = tlvData == null ? "" : tlvData.getValue();
            Log.i(TAG, finder + ": " + str);
            //- bits from 9F10
            if ("9F27".equals(finder)) {
                // A missing 9F27 is derived from byte 4 of 9F10: the mask 0x30 keeps two bits and
                // the shift by 2 moves them up, so 0x25 & 0x30 = 0x20, and shifted it gives 0x80.
                // A 9F10 shorter than five bytes makes the index throw.
                if (tlvData == null) {
                    TLVData tlv9F10 = tlvDataList.getTLV("9F10");
                    if (tlv9F10 != null) {
                        byte[] f9F10_Byte = BytesUtil.hexString2Bytes(tlv9F10.getValue());
                        byte f9F10 = f9F10_Byte[4];

                        byte bit_7_8 = (byte) (f9F10 & 0x30);
                        bit_7_8 = (byte) (bit_7_8 << 2);

                        byte[] f9F27_Byte = new byte[]{bit_7_8};
                        field55.addTLV(TLVData.fromData(finder, f9F27_Byte));
                    }
                }
            }
            // A derived 9F27 is not added twice, because tlvData is still null on that path.
            if (tlvData != null) {
                field55.addTLV(TLVData.fromData(tlvData.getTag(), tlvData.getBytesValue()));
            }
        }

        Log.i(TAG, "F55 : " + field55.toString() + " , length = " + field55.size());

        Log.i(TAG, "二磁道信息: " + StringUtil.mask(tlvDataList.getTLV("57")));
        Log.i(TAG, "有效期: " + BytesUtil.byteArray2HexString(transData.getExpiry()));

        if (cardInfo == null) {
            cardInfo = new CardInfo();
        }

        String cardNo = null;
        if (transData.getPAN() != null) {
            cardNo = ByteUtil.bytes2HexString(transData.getPAN());
        }

        if (TextUtils.isEmpty(cardNo)) {
            listener.onFail(new Exception("Swipe failed"));
            return;
        }

        cardInfo.setCardNumber(HexCodecUtil.filterNumber(cardNo));
        // pinblock holds whatever the PIN handler last stored, or null if no PIN message arrived.
        cardInfo.setPinBins(pinblock);
        cardInfo.setSequenceSerialNum(HexCodecUtil.toHex(transData.getPanSn()));
        cardInfo.setField55(field55.toString());

        // Expiry is first taken from track 2 as the four characters after the first D. A non-null
        // getExpiry then overwrites it, so the kernel's expiry wins when both exist. A track 2
        // without a D makes split("D")[1] throw.
        if (tlvDataList.getTLV("57") != null) {
            cardInfo.setTrack2(tlvDataList.getTLV("57").getBytesValue());
            String track2 = tlvDataList.getTLV("57").getValue();
            if (!TextUtils.isEmpty(track2)) {
                String expire = track2.split("D")[1];
                cardInfo.setCardExpirationDate(expire.substring(0, 4));
            }
        }

        if (transData.getExpiry() != null) {
            cardInfo.setCardExpirationDate(BytesUtil.byteArray2HexString(transData.getExpiry()));
        }

        // Reached only when transData, its TLV bytes and its PAN were all present.
        listener.onResult(cardInfo);
    }
}
