/*
 * Static entry points that forward to the UattConfigManager singleton: start fetching, read the
 * cached config, toggle support, and register result callbacks.
 */
package attribution;

public class UattConfig {

	public static String getUattConfig() {
		return UattConfigManager.getInstance().getConfig();
	}

	public static void init() {
		UattConfigManager.getInstance().init();
	}

	public static void setSupportUatt(boolean supportUatt) {
		UattConfigManager.getInstance().setSupported(supportUatt);
	}

	public static void registerCallback(ResultCallback callback) {
		UattConfigManager.getInstance().addCallback(callback);
	}
}
