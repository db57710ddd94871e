/*
 * HTTP verbs a Request may use; Request starts with POST.
 */
package com.valsafen.android.api.contentprotection;

/**
 * The HTTP method of a license or certificate request.
 */
public enum RequestMethod {
    GET, POST, PUT, HEAD, DELETE, OPTIONS
}
