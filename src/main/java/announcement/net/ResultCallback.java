package announcement.net;

/**
 * 网络回调
 */
public interface ResultCallback<T> {

    /**
     * 返回成功时回调
     *
     * @param data T result
     */
    void onSuccess(T data);


    /**
     * 返回失败
     *
     * @param code 状态码
     * @param msg  返回的错误信息
     */
    void onFailed(String code, String msg);

}
