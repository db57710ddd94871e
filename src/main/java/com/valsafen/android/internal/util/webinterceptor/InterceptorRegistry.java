/*
 * Registration and lookup may happen on different threads. The copy-on-write list lets a lookup
 * walk a stable snapshot while another interceptor is added.
 */
package com.valsafen.android.internal.util.webinterceptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The web view's interceptor: asks the registered interceptors in turn and returns the first
 * response.
 */
public class InterceptorRegistry implements WebInterceptor {
    private final List<WebInterceptor> interceptors = new CopyOnWriteArrayList<>();

    public void register(WebInterceptor interceptor) {
        // An interceptor equal to one already registered is ignored, so it is asked at most once
        // per request.
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    @Override
    public WebResponse shouldInterceptRequest(WebRequest request) {
        for (WebInterceptor interceptor : interceptors) {
            WebResponse response = interceptor.shouldInterceptRequest(request);
            if (response != null) {
                return response;
            }
        }
        return null;
    }
}
