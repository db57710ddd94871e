// Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which is not served: outcome of a fulfillment.
package com.amazon.device.iap.model;

public enum FulfillmentResult { FULFILLED, UNAVAILABLE }
