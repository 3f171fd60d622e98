// Stand-in for zhengsr tablib's TabBean: the colour drawn behind the selected tab.
package com.zhengsr.tablib.bean;

public class TabBean {
    /** Colour of the selected tab's background; 0 draws none. */
    public int tabColor;
}
