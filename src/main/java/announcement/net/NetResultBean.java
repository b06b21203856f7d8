package announcement.net;

/**
 * The common part of the announcement server's answers: a result code and its message.
 */
public class NetResultBean {
    /**
     * Both stay null when the answer carried no such field.
     */
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
