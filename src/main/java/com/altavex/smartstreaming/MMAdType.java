/*
 * Ad kinds taken by MMAdInfo.adType and the long reportAdInfo overload.
 */
package com.altavex.smartstreaming;

public enum MMAdType {
    AD_LINEAR, AD_NON_LINEAR, AD_COMPANION, AD_UNKNOWN
}
