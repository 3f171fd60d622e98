/*
 * Holds the resource id of one navigation graph as a static int.
 */
package com.alravik.flowmark;

public final class R$navigation {
    public static int mobile_navigation = 2131820544;

    private R$navigation() {
    }
}
