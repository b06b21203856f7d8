// Stand-in for a part of the modified Volley the app was built with (not served by any registry):
// the app's shared request queue over the served Volley 1.2.1, whose requests go through the
// RequestIntercepter the app registers. The API-gateway data given to initEncryptionData is kept,
// but no gateway signing is done: that protocol and its server are not part of this build.
// A request whose body the app builds with a native call (UserAppEnv.jniCall, whose library is
// not part of this build) fails as a request error, so the request's error listener answers.
package com.android.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class VolleySingleton {
    private static volatile VolleySingleton instance;
    private static volatile RequestIntercepter intercepter;
    static volatile String appId = "";
    static volatile String gatewayKey = "";
    static volatile String gatewayPublicKey = "";

    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        requestQueue = newRequestQueue(context, new RequestQueueConfig());
    }

    public static VolleySingleton getInstance(Context context) {
        if (instance == null) {
            synchronized (VolleySingleton.class) {
                if (instance == null) {
                    instance = new VolleySingleton(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return requestQueue.add(request);
    }

    public static void initEncryptionData(String id, String key, String publicKey) {
        appId = id;
        gatewayKey = key;
        gatewayPublicKey = publicKey;
    }

    public static void registerIntercepter(RequestIntercepter i) {
        intercepter = i;
    }

    /** A started queue whose requests go through the registered RequestIntercepter. */
    public static RequestQueue newRequestQueue(Context context, RequestQueueConfig config) {
        File cacheDir = new File(context.getCacheDir(), "volley");
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir),
                new InterceptedNetwork(new BasicNetwork(new HurlStack()), config), config.threadPoolSize,
                new Delivery());
        queue.start();
        return queue;
    }

    /**
     * Delivers answers on the main thread, or at once on the network thread for a request that
     * asked for it (StringRequest.setCallbackOnThread).
     */
    static final class Delivery implements ResponseDelivery {
        private final ResponseDelivery main = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
        private final ResponseDelivery direct = new ExecutorDelivery(Runnable::run);

        private ResponseDelivery of(Request<?> request) {
            return request instanceof StringRequest && ((StringRequest) request).isCallbackOnThread() ? direct : main;
        }

        @Override
        public void postResponse(Request<?> request, Response<?> response) {
            of(request).postResponse(request, response);
        }

        @Override
        public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
            of(request).postResponse(request, response, runnable);
        }

        @Override
        public void postError(Request<?> request, VolleyError error) {
            of(request).postError(request, error);
        }
    }

    /** Sends each request through the stock network and reports it to the intercepter. */
    static final class InterceptedNetwork implements Network {
        private final Network network;
        private final RequestQueueConfig config;

        InterceptedNetwork(Network network, RequestQueueConfig config) {
            this.network = network;
            this.config = config;
        }

        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            ThreadPriorityEnum priority = config.threadPriority;
            if (priority != null) {
                Process.setThreadPriority(priority.priority);
            }
            RequestIntercepter i = intercepter;
            String url = request.getUrl();
            String bizName = RequestStatusRecord.bizNameOf(request);
            boolean report = i != null && i.isRequestOnIntercept(url, bizName);
            String uuid = request instanceof StringRequest ? ((StringRequest) request).getRequestUUID()
                    : UUID.randomUUID().toString();
            long start = SystemClock.elapsedRealtime();
            if (report) {
                i.networkOnStart(url, uuid, bizName);
            }
            try {
                if (i != null && !i.isNetworkReachable()) {
                    throw new NoConnectionError();
                }
                NetworkResponse response = send(request);
                RequestStatusRecord.record(true, bizName);
                if (report) {
                    i.networkOnSuccess(url, uuid, elapsed(start), bizName);
                }
                return response;
            } catch (VolleyError e) {
                RequestStatusRecord.record(false, bizName);
                if (report) {
                    String msg = String.valueOf(e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName());
                    if (e instanceof TimeoutError) {
                        i.networkOnTimeoutFail(msg, url, uuid, elapsed(start), bizName);
                    } else if (e.networkResponse != null) {
                        String body = e.networkResponse.data == null ? ""
                                : new String(e.networkResponse.data, StandardCharsets.UTF_8);
                        i.networkOnCodeFail(String.valueOf(e.networkResponse.statusCode), uuid, body, url,
                                elapsed(start), bizName);
                    } else {
                        i.networkOnFail(msg, url, uuid, elapsed(start), bizName);
                    }
                }
                throw e;
            }
        }

        private NetworkResponse send(Request<?> request) throws VolleyError {
            try {
                return network.performRequest(request);
            } catch (LinkageError | RuntimeException e) {
                throw new VolleyError(e);
            }
        }

        private static int elapsed(long start) {
            return (int) (SystemClock.elapsedRealtime() - start);
        }
    }
}
