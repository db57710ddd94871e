// Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which is not served: a request's unique id.
package com.amazon.device.iap.model;

import java.util.UUID;

public final class RequestId {
    private final String id = UUID.randomUUID().toString();

    @Override
    public String toString() {
        return id;
    }
}
