/*
 * Callback that receives the UATT configuration string once it has been fetched.
 */
package attribution;

public interface ResultCallback {
	/**
	 * 获取UATT配置
	 */

	void result(String uattConfig);
}
