/*
 * Keeps one process-wide Pos, picking its type from Build.MODEL under the class lock, and records
 * an onlyQR flag for unrecognised models. destroy clears the instance so the next create builds
 * again.
 */
package com.brarenor.pos;

import android.content.Context;
import android.os.Build;

public class PosFactory {
    /**
     * Set to true the first time an unrecognised model is seen and never cleared, not even by
     * destroy.
     */
    private static boolean onlyQR = false;


    private PosFactory() {
    }

    private static Pos pos;

    public static Pos create(Context context) {
        synchronized (PosFactory.class) {
            // N900 and N910 store the application context; the other branches pass the caller's
            // context.
            Context applicationContext = context.getApplicationContext();
            switch (Build.MODEL) {
                case "N900":
                    if (pos == null) {
                        pos = new Pos(applicationContext, PosType.N900);
                    }
                    break;
                case "N910":
                    if (pos == null) {
                        pos = new Pos(applicationContext, PosType.N910);
                    }
                    break;
                case "APOS A8":
                    // APOS A8 replaces the instance on every call, while the other models reuse
                    // any existing instance whatever its type.
                    pos = new Pos(context, PosType.LIANDI);
                    break;
                case "KS8223":
                    if (pos == null) {
                        pos = new Pos(context, PosType.KS8223);
                    }
                    break;
                default:
                    if (pos == null) {
                        pos = new Pos(context, PosType.VIRTUAL);
                    }
                    onlyQR = true;
                    break;
            }

            return pos;
        }
    }

    public static boolean isOnlyQR() {
        return onlyQR;
    }

    /**
     * A static synchronized method locks PosFactory.class, the same monitor as the block in
     * create.
     */
    public static synchronized void destroy() {
        // The next create() builds a new instance.
        pos = null;
    }
}
