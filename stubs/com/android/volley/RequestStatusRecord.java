// Stand-in for a part of the modified Volley the app was built with: the outcome of the latest
// request sent through a queue of VolleySingleton.
package com.android.volley;

import java.lang.reflect.Method;

public class RequestStatusRecord {
    private static volatile RecentStatus recent;

    public static class RecentStatus {
        private final boolean success;
        private final String bizName;

        RecentStatus(boolean success, String bizName) {
            this.success = success;
            this.bizName = bizName;
        }

        public boolean getRequestSuccess() {
            return success;
        }

        public String getBizName() {
            return bizName;
        }
    }

    /** The latest request's outcome, or null before any request ended. */
    public static RecentStatus getRecentRequestInfo() {
        return recent;
    }

    static void record(boolean success, String bizName) {
        recent = new RecentStatus(success, bizName);
    }

    /** The request's getBizName(), which the app's requests declare; "" when there is none. */
    static String bizNameOf(Request<?> request) {
        try {
            Method m = request.getClass().getMethod("getBizName");
            m.setAccessible(true);
            Object name = m.invoke(request);
            return name == null ? "" : name.toString();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
    }
}
