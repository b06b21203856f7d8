package com.common.common.managers;

import com.common.common.utils.QuickLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one instance per manager interface: the real implementation where the build holds one
 * (com.common.third.manager.XImp, or XImp beside the interface X), else the no-op XTest beside it.
 */
public class ManagerClient {
    private static final String TAG = "COM-ManagerClient";
    private static final Map<Class<?>, Object> managers = new ConcurrentHashMap<>();

    /**
     * Double-checked: the lock keeps two threads from creating two instances, and the concurrent
     * map allows reads without locking afterwards.
     */
    public static <T> T getManager(Class<T> clazz) {
        Object manager = managers.get(clazz);
        if (manager == null) {
            synchronized (managers) {
                manager = managers.get(clazz);
                if (manager == null) {
                    manager = create(clazz);
                    managers.put(clazz, manager);
                }
            }
        }
        return clazz.cast(manager);
    }

    private static Object create(Class<?> clazz) {
        // Order matters: the implementation in com.common.third.manager wins, then XImp, and XTest
        // only when neither is present.
        String[] names = {"com.common.third.manager." + clazz.getSimpleName() + "Imp",
                clazz.getName() + "Imp", clazz.getName() + "Test"};
        for (String name : names) {
            try {
                Object manager = Class.forName(name).newInstance();
                QuickLog.debug(TAG, clazz.getSimpleName() + " -> " + name);
                return manager;
            } catch (ClassNotFoundException e) {
                // not in this build: try the next one
            } catch (ReflectiveOperationException e) {
                // A class that exists but can't be built (abstract, or without a public no-arg
                // constructor) is an error and is not skipped.
                throw new IllegalStateException(name, e);
            }
        }
        throw new IllegalStateException("no implementation of " + clazz.getName());
    }
}
