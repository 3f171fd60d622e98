// Stand-in for the Bmob cloud SDK's BmobObject: no cloud service exists, so every server call answers with a BmobException.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;
import java.util.HashMap;
import java.util.Map;

public class BmobObject {
    /** Error code given for every request, since no Bmob server is reachable from this build. */
    public static final int ERROR_NO_SERVICE = 9016;

    private String objectId;
    private String tableName;
    private final transient Map<String, Number> increments = new HashMap<>();

    public BmobObject() {
        tableName = getClass().getSimpleName();
    }

    public String getObjectId() { return objectId; }

    public void setObjectId(String objectId) { this.objectId = objectId; }

    public String getTableName() { return tableName; }

    public void setTableName(String tableName) { this.tableName = tableName; }

    /** Records an atomic change for the next update; it is dropped when the update fails. */
    public void increment(String key, Number amount) {
        increments.put(key, amount);
    }

    public void update(UpdateListener listener) {
        update(objectId, listener);
    }

    public void update(String objectId, final UpdateListener listener) {
        increments.clear();
        final BmobException error = objectId == null || objectId.isEmpty()
                ? new BmobException(104, "objectId is empty") : noService();
        post(() -> listener.done(error));
    }

    static BmobException noService() {
        return new BmobException(ERROR_NO_SERVICE, "The Bmob cloud service is not available in this build");
    }

    /** Answers on the main thread after the call returns, as a network reply would. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
