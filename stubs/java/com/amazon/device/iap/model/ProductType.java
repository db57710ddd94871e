// Stand-in for the Amazon Appstore IAP SDK (com.amazon.device.iap), which is not served: kinds of products.
package com.amazon.device.iap.model;

public enum ProductType { CONSUMABLE, ENTITLED, SUBSCRIPTION }
