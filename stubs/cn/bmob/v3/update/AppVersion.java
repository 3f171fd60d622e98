// Stand-in for the Bmob cloud SDK's AppVersion record: the version fields Flowmark reads; no update is ever offered.
package cn.bmob.v3.update;

import cn.bmob.v3.BmobObject;

public class AppVersion extends BmobObject {
    private String platform;
    private String channel;
    private Integer version_i;

    public String getPlatform() { return platform; }

    public String getChannel() { return channel; }

    public Integer getVersion_i() { return version_i; }
}
