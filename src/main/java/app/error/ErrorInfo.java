/*
 * Error result carrying one Exception, null until setException is called; extends BaseResult.
 */
package app.error;

public class ErrorInfo extends BaseResult {

    private Exception exception;

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
