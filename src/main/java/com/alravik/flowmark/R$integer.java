/*
 * Holds the resource ids of two integer values in static fields.
 */
package com.alravik.flowmark;

public final class R$integer {
    public static int grid_column_count = 2131427337;
    public static int grid_item_column_count = 2131427338;

    private R$integer() {
    }
}
