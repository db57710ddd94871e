/*
 * Request methods; only GET and POST can be expressed.
 */
package com.velsarix.android.enums

enum class HTTPMethod {
    GET, POST
}
