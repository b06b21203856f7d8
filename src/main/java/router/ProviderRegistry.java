package router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the implementation of a route interface (com.common.route.*). The app registers its
 * implementations at start; a lookup with nothing registered gives null (an empty list for
 * getProviders), and the callers then fall back to their defaults.
 */
public class ProviderRegistry {
    private static final ProviderRegistry instance = new ProviderRegistry();

    private final Map<Class<?>, List<Object>> providers = new HashMap<>();

    public static ProviderRegistry getInstance() {
        return instance;
    }

    /**
     * Adds provider under the interface it implements; several may stand under one interface.
     */
    public synchronized <T> void register(Class<T> type, T provider) {
        List<Object> list = providers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            // A list is stored only when a provider goes into it, so a stored list is never empty.
            providers.put(type, list);
        }
        list.add(provider);
    }

    /**
     * The first provider registered under type, or null.
     */
    public synchronized <T> T getProvider(Class<T> type) {
        List<Object> list = providers.get(type);
        // get(0) can't fail here, since every stored list holds at least one provider.
        return list == null ? null : type.cast(list.get(0));
    }

    /**
     * This is the same lookup as getProvider, under the same lock.
     */
    public <T> T get(Class<T> type) {
        return getProvider(type);
    }

    /**
     * All providers registered under type, in registration order; empty when none.
     */
    public synchronized <T> List<T> getProviders(Class<T> type) {
        // Each call builds a new list, so a caller can change it without touching the registry.
        List<T> result = new ArrayList<>();
        List<Object> list = providers.get(type);
        if (list != null) {
            for (Object provider : list) {
                result.add(type.cast(provider));
            }
        }
        return result;
    }
}
