package app.error;

/**
 * <p>
 * this class base response,please extends this
 */

public abstract class BaseResult {

    /**
     * No-arg constructor so subclasses can be created without arguments.
     */
    public BaseResult() {
    }
}
