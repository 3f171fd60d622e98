// Stand-in for the Bmob cloud SDK's FetchUserInfoListener: the callback that receives a request's answer.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;

public abstract class FetchUserInfoListener<T> {
    public abstract void done(T user, BmobException e);
}
