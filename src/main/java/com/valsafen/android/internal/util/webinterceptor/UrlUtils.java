/*
 * Helpers for the file-scheme URLs used in interception. toOriginUrl builds the fixed page URL,
 * and getRelativePathWithoutStartSlash strips a base from a URL's path.
 */
package com.valsafen.android.internal.util.webinterceptor;

import android.net.Uri;

public class UrlUtils {
    private static final String protocol = "file";
    private static final String ASSET_PATH = "android_asset";

    /**
     * The url string is lowercased before the prefix test, but base is compared as given.
     */
    static boolean isUnderBase(final Uri url, final Uri base) {
        if (url == null || base == null) {
            return false;
        }
        final String lowerCaseUrl = url.toString().toLowerCase();

        return lowerCaseUrl.startsWith(base.toString());
    }

    public static String getRelativePathWithoutStartSlash(final Uri url, final Uri base) {
        if (url == null || base == null) {
            return null;
        }

        if (!isUnderBase(url, base)) {
            return null;
        }

        if (url.getPath() == null || url.getPath().isEmpty()) {
            return null;
        }

        String basePath = "";
        if (base.getPath() != null && !base.getPath().isEmpty()) {
            basePath = base.getPath();
        }

        String relativeUrlPath = url.getPath();
        if (relativeUrlPath.startsWith(basePath)) {
            relativeUrlPath = relativeUrlPath.replaceFirst(basePath, "");
        }

        if (relativeUrlPath.startsWith("/")) {
            relativeUrlPath = relativeUrlPath.substring(1);
        }

        return relativeUrlPath;
    }

    public static Uri toOriginUrl(String originDomain) {
        if (originDomain == null || originDomain.isEmpty()) {
            originDomain = DEFAULT_ORIGIN_DOMAIN;
        }

        return new Uri.Builder()
                .scheme(protocol)
                .authority(originDomain.toLowerCase())
                .appendPath(ASSET_PATH)
                .appendPath("valsafenIntercepted.html")
                .build();
    }

    private static final String DEFAULT_ORIGIN_DOMAIN = "";
}
