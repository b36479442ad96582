/*
 * Builds and caches the vendor-specific terminal components for one device type: the connection,
 * key loader, card reader, printer, style helper, card event handler and print command. It also
 * routes card-reader opening to that vendor's reader and event handler. Most getters create their
 * object on first call and reuse it, but some rebuild on every call for certain types. Several
 * getters read the connection field as it stands, so getConnection should run before them. The
 * context is held weakly, so getters that need it can return null once it has been collected.
 */
package com.brarenor.pos;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.brarenor.pos.bean.PrinterResult;
import com.brarenor.pos.bean.SecretKey;
import com.brarenor.pos.landi.A8CardEventHandler;
import com.brarenor.pos.landi.A8CardReader;
import com.brarenor.pos.landi.A8Connection;
import com.brarenor.pos.landi.A8KeysLoader;
import com.brarenor.pos.landi.A8PrintCommand;
import com.brarenor.pos.landi.A8PrintStyleHelper;
import com.brarenor.pos.landi.A8Printer;
import com.brarenor.pos.landi.A8TransListener;
import com.brarenor.pos.newland.N900CardEventHandler;
import com.brarenor.pos.newland.N900CardReader;
import com.brarenor.pos.newland.N900Connection;
import com.brarenor.pos.newland.N900KeysLoader;
import com.brarenor.pos.newland.N900PrintCommand;
import com.brarenor.pos.newland.N900PrintStyleHelper;
import com.brarenor.pos.newland.N900Printer;
import com.brarenor.pos.notsupport.NSCardEventHandler;
import com.brarenor.pos.notsupport.NSCardReader;
import com.brarenor.pos.notsupport.NSConnection;
import com.brarenor.pos.notsupport.NSKeysLoader;
import com.brarenor.pos.szzt.KS8223CardEventHandler;
import com.brarenor.pos.szzt.KS8223CardReader;
import com.brarenor.pos.szzt.KS8223Connection;
import com.brarenor.pos.szzt.KS8223KeysLoader;
import com.brarenor.pos.szzt.KS8223PrintCommand;
import com.brarenor.pos.szzt.KS8223PrintStyleHelper;
import com.brarenor.pos.szzt.KS8223Printer;
import com.brarenor.pos.szzt.KS8223TransferListener;
import com.brarenor.pos.virtual.VirtualConnection;
import com.brarenor.pos.virtual.VirtualKeysLoader;
import com.brarenor.pos.virtual.VirtualPrintCommand;
import com.brarenor.pos.virtual.VirtualPrintStyleHelper;
import com.brarenor.pos.virtual.VirtualPrinter;
import com.newland.mtype.Device;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;

import java.lang.ref.WeakReference;

public class Pos {
    /**
     * Weak so this object does not keep the context alive; every use calls get() again, which may
     * return null.
     */
    private WeakReference<Context> reference;
    /**
     * One of the PosType constants; it selects the branch in every getter and can be changed by
     * setType without rebuilding what is already cached.
     */
    private int type;
    private IPosKeysLoader keysLoader;
    private IPosCardReader cardReader;
    private IPosConnection connection;
    private IPosPrinter<PrinterResult> printer;
    private IPosPrintStyleHelper styleHelper;
    private IPosCardEventHandler eventHandler;
    private IPosPrintCommand printCommand;


    public Pos(Context context, @PosType.Type int type) {
        reference = new WeakReference<>(context);
        this.type = type;
    }

    public IPosConnection getConnection() {
        switch (type) {
            case PosType.N900:
            case PosType.N910:
                if (connection == null) {
                    connection = new N900Connection(reference.get());
                }
                break;
            case PosType.LIANDI:
                // Unlike the other types, a new A8Connection replaces the cached one on every
                // call, so each call returns a different object.
                connection = new A8Connection(reference.get());
                break;
            case PosType.VIRTUAL:
                if (connection == null) {
                    connection = new VirtualConnection(reference.get());
                }
                break;
            case PosType.KS8223:
                if (connection == null) {
                    connection = new KS8223Connection(reference.get());
                }
                break;
            default:
                // Any type with no case here gets an NSConnection, which takes no context.
                if (connection == null) {
                    connection = new NSConnection();
                }
                break;
        }

        return connection;
    }

    /**
     * Precondition: getConnection was called while type was N900 or N910; otherwise the cast
     * fails, or a null connection throws on the field access.
     */
    public Device getN900Device() {
        return ((N900Connection) connection).device;
    }

    public IPosKeysLoader<SecretKey> getKeysLoader() {
        // Built once and only while the context is reachable; if the context is gone this returns
        // null and tries again on the next call.
        if (keysLoader == null
                && reference.get() != null) {
            switch (type) {
                case PosType.N900:
                case PosType.N910:
                    // Passes the connection field, not getConnection(), so the loader gets null
                    // unless getConnection ran first; the KS8223 branch below does the same.
                    keysLoader = new N900KeysLoader(reference.get(), (N900Connection) connection);
                    break;
                case PosType.LIANDI:
                    keysLoader = new A8KeysLoader(reference.get());
                    break;
                case PosType.VIRTUAL:
                    keysLoader = new VirtualKeysLoader(reference.get());
                    break;
                case PosType.KS8223:
                    keysLoader = new KS8223KeysLoader(reference.get(), (KS8223Connection) connection);
                    break;
                default:
                    keysLoader = new NSKeysLoader();
                    break;
            }
        }

        return keysLoader;
    }

    public IPosCardReader getCardReader() {
        if (cardReader == null) {
            // VIRTUAL has no case here and falls to the default NSCardReader; every branch
            // receives the connection field as it currently is.
            switch (type) {
                case PosType.N900:
                case PosType.N910:
                    cardReader = new N900CardReader(connection);
                    break;
                case PosType.LIANDI:
                    cardReader = new A8CardReader(connection);
                    break;
                case PosType.KS8223:
                    cardReader = new KS8223CardReader(connection);
                    break;
                default:
                    cardReader = new NSCardReader();
                    break;
            }

        }

        return cardReader;
    }

    public IPosPrinter<PrinterResult> getPrinter() {
        // N900/N910 and the default branch cache the printer, while LIANDI and KS8223 build a new
        // one on each call. VIRTUAL and unlisted types get a VirtualPrinter, which needs the
        // context; if none exists yet and the context is gone, null is returned.
        switch (type) {
            case PosType.N900:
            case PosType.N910:
                if (printer == null) {
                    printer = new N900Printer(connection);
                }
                break;
            case PosType.LIANDI:
                printer = new A8Printer(connection);
                break;
            case PosType.KS8223:
                printer = new KS8223Printer(connection);
                break;
            default:
                if (printer == null
                        && reference.get() != null) {
                    printer = new VirtualPrinter(reference.get());
                }
                break;

        }

        return printer;
    }

    public IPosPrintStyleHelper getPrintStyleHelper() {
        // Builds a new helper on every call and overwrites the field, so two calls never return
        // the same instance.
        switch (type) {
            case PosType.N900:
            case PosType.N910:
                styleHelper = new N900PrintStyleHelper();
                break;
            case PosType.LIANDI:
                styleHelper = new A8PrintStyleHelper();
                break;
            case PosType.KS8223:
                styleHelper = new KS8223PrintStyleHelper();
                break;
            default:
                styleHelper = new VirtualPrintStyleHelper();
                break;
        }

        return styleHelper;
    }


    /**
     * Opens the reader for the current type and ties its events to getCardEventHandler() together
     * with the amount and listener. The instanceof checks skip a cached reader of another type,
     * such as after setType. In that case, and for VIRTUAL or unknown types, nothing is opened.
     */
    public void openCardReader(final String amount, @NonNull final IPosTransferListener listener) throws Exception {
        switch (type) {
            case PosType.N900:
            case PosType.N910:
                if (getCardReader() instanceof N900CardReader) {
                    N900CardReader cardReader = (N900CardReader) getCardReader();

                    cardReader.openCardReader(new DeviceEventListener<OpenCardReaderEvent>() {
                        @Override
                        public void onEvent(OpenCardReaderEvent openCardReaderEvent, Handler handler) {
                            // The handler is looked up on each event; for N900 it is null while
                            // the context is unavailable, and the instanceof check then drops the
                            // event.
                            if (getCardEventHandler() instanceof N900CardEventHandler) {
                                N900CardEventHandler cardEventHandler = (N900CardEventHandler) getCardEventHandler();
                                cardEventHandler.handleCardReaderEvent(amount, openCardReaderEvent, listener);
                            }
                        }

                        @Override
                        public Handler getUIHandler() {
                            return null;
                        }
                    });
                }
                break;
            case PosType.LIANDI:
                if (getCardReader() instanceof A8CardReader) {
                    A8CardReader cardReader = (A8CardReader) getCardReader();
                    // The amount, the caller's listener and the event handler are bundled into the
                    // vendor listener that is handed to the reader.
                    cardReader.openCardReader(new A8TransListener(amount, listener, getCardEventHandler()));
                }
                break;

            case PosType.KS8223:
                if (getCardReader() instanceof KS8223CardReader) {
                    KS8223CardReader cardReader = (KS8223CardReader) getCardReader();
                    cardReader.openCardReader(new KS8223TransferListener(amount, listener, getCardEventHandler()));
                }
                break;

            default:
                break;
        }
    }

    public IPosCardEventHandler getCardEventHandler() {
        // Cached after first creation. The N900 branch calls getConnection(), so it creates the
        // connection if needed; it leaves the field null while the context is unavailable.
        if (eventHandler == null) {
            switch (type) {
                case PosType.N900:
                case PosType.N910:
                    if (reference.get() != null) {
                        eventHandler = new N900CardEventHandler(getConnection(), reference.get());
                    }
                    break;
                case PosType.LIANDI:
                    eventHandler = new A8CardEventHandler();
                    break;
                case PosType.KS8223:
                    eventHandler = new KS8223CardEventHandler();
                    break;
                default:
                    eventHandler = new NSCardEventHandler();
                    break;
            }
        }

        return eventHandler;
    }

    public IPosPrintCommand getPrintCommand() {
        // Cached once created; a type with no case here leaves the field null, so null is
        // returned.
        if (printCommand == null) {
            switch (type) {
                case PosType.N900:
                case PosType.N910:
                    printCommand = new N900PrintCommand();
                    break;
                case PosType.LIANDI:
                    printCommand = new A8PrintCommand();
                    break;
                case PosType.KS8223:
                    printCommand = new KS8223PrintCommand();
                    break;
                case PosType.VIRTUAL:
                    printCommand = new VirtualPrintCommand();
                    break;
            }
        }
        return printCommand;
    }

    public void cancelCardReader() throws Exception {
        // Cancels only a reader already created by getCardReader; before that the call does
        // nothing.
        if (cardReader != null) {
            cardReader.cancelCardReader();
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Only changes the switch key; components cached for the old type are still returned. For
     * example, an N900Connection stays after switching to KS8223, because getConnection only
     * builds when the field is null.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isNewLand() {
        return type == PosType.N900
                || type == PosType.N910;
    }

}
