// Stand-in for the Bmob cloud SDK's BmobQuery: with no cloud service, every query answers with a BmobException.
package cn.bmob.v3;

import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {
    public void findObjects(final FindListener<T> listener) {
        BmobObject.post(() -> listener.done(null, BmobObject.noService()));
    }
}
