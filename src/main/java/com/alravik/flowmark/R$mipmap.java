/*
 * Holds two mipmap resource ids as static int fields.
 */
package com.alravik.flowmark;

public final class R$mipmap {
    public static int ic_launcher = 2131755008;
    public static int ic_launcher_round = 2131755009;

    private R$mipmap() {
    }
}
