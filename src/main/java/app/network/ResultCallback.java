/*
 * Receives the outcome of a request: a parsed result, or an error code and message.
 */
package app.network;

public interface ResultCallback<T> {

    void onSuccess(T response); // 请求成功的回调

    void onFailed(String errorCode, String errorMsg); // 请求失败的回调
}
