// Stand-in for the Bmob cloud SDK's BmobUser: no account exists, nobody is signed in, and sign-in, sign-up and fetch are refused.
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FetchUserInfoListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

public class BmobUser extends BmobObject {
    /** Error code for a sign-in whose account does not exist. */
    public static final int ERROR_NO_ACCOUNT = 101;

    private String username;
    private String password;
    private String email;

    public String getUsername() { return username; }

    public void setUsername(String username) { this.username = username; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    /**
     * Always false here, unlike the Bmob SDK, which reports true while a signed-in user is cached.
     * Likewise, getCurrentUser always gives null.
     */
    public static boolean isLogin() {
        return false;
    }

    public static <T> T getCurrentUser(Class<T> userClass) {
        return null;
    }

    public static void logOut() {
    }

    public static <T> void fetchUserInfo(final FetchUserInfoListener<T> listener) {
        post(() -> listener.done(null, new BmobException(206, "No user is signed in")));
    }

    public static void resetPasswordByEmail(String email, final UpdateListener listener) {
        post(() -> listener.done(noService()));
    }

    public <T> void signUp(final SaveListener<T> listener) {
        post(() -> listener.done(null, noService()));
    }

    public <T> void login(final SaveListener<T> listener) {
        post(() -> listener.done(null, new BmobException(ERROR_NO_ACCOUNT, "username or password incorrect")));
    }
}
