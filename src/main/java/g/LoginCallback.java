package g;

/**
 * Result of an account-login call: a code and its message.
 */
public interface LoginCallback {
    /**
     * Gets the login call's result code and the message that goes with it.
     */
    void onResult(int code, String msg);
}
