/*
 * Holds one font resource id in a holder that cannot be instantiated.
 */
package com.alravik.flowmark;

public final class R$font {
    public static int vt323 = 2131296256;

    private R$font() {
    }
}
