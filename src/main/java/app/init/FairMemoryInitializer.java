/*
 * Looks up FairMemoryProvider in the ProviderRegistry singleton and calls initialize on it; if the
 * lookup returns null, initialization is quietly skipped.
 */
package app.init;

import com.common.route.fairmemory.FairMemoryProvider;

import router.ProviderRegistry;

/**
 * FairMemory 初始化入口
 *
 * <p>作为静态类使用，不需要实例化。
 *
 * <pre>
 * FairMemoryInitializer.initializeFairMemory();
 * </pre>
 */
public class FairMemoryInitializer {

    /**
     * 获取 FairMemoryProvider，存在时进行初始化。
     */
    public static void initializeFairMemory() {
        FairMemoryProvider provider =
                ProviderRegistry.getInstance().getProvider(FairMemoryProvider.class);
        if (provider != null) {
            provider.initialize();
        }
    }
}
