// Stand-in for the Bmob cloud SDK's FindListener: the callback that receives a request's answer.
package cn.bmob.v3.listener;

import cn.bmob.v3.exception.BmobException;
import java.util.List;

public abstract class FindListener<T> {
    public abstract void done(List<T> list, BmobException e);
}
