/*
 * Integer tags for the supported terminal models, used by Pos and PosFactory to pick
 * implementations. Type is a source-retained IntDef, so lint checks arguments but nothing is
 * enforced at runtime.
 */
package com.brarenor.pos;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PosType {

    public static final int N900 = 1;
    public static final int N910 = 4;
    public static final int LIANDI = 2;
    public static final int VIRTUAL = 3;
    public static final int KS8223 = 5;


    @IntDef({N900, LIANDI, VIRTUAL, N910, KS8223})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
