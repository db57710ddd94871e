/*
 * Runs one attempt of an HttpRequest on the calling thread. It sends the headers and, for POST,
 * the JSON body, then passes the response text, status code and etag to onResponse. Statuses 200,
 * 202, 204 and 304 count as success. Any other status, or any thrown error, is logged and then
 * either rescheduled through the request or handed to onFailure. The connection is disconnected
 * and the attempt logged as closed in every case.
 */
package com.velsarix.android

import com.velsarix.android.enums.HTTPMethod
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.UnknownHostException
import java.util.Scanner
import javax.net.ssl.HttpsURLConnection

internal class NetworkRequestTask(
    private val request: HttpRequest,
    private val onResponse: (String, Int, String?) -> Unit,
    private val onFailure: (Throwable) -> Unit,
    private val attempt: Int
) : () -> Unit {
    override fun invoke() {
        var connection: HttpURLConnection? = null
        try {
            connection = request.url.openConnection() as HttpURLConnection
            connection.apply {
                // HTTP caching is allowed only for GET requests.
                useCaches = request.method == HTTPMethod.GET
                // Both the connect and read timeouts are 120000 ms, which is two minutes.
                connectTimeout = 120000
                readTimeout = 120000
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                setRequestProperty("Accept", "application/json")
                // Request headers, including If-None-Match, are applied after the defaults, so
                // they can replace Content-Type or Accept.
                for ((key, value) in request.headers) setRequestProperty(key, value)
                requestMethod = request.method.name
                doInput = true
                if (request.method == HTTPMethod.POST) {
                    doOutput = true
                    // A null body is sent as the text "null", because Kotlin's toString on a null
                    // value returns that.
                    val bytes = request.body.toString().toByteArray()
                    // The fixed length uses the byte count rather than the character count, which
                    // matters for multi-byte UTF-8 text.
                    setFixedLengthStreamingMode(bytes.size)
                    outputStream.write(bytes)
                }
            }
            val responseCode = connection.responseCode
            when (responseCode) {
                HttpURLConnection.HTTP_OK,
                HttpURLConnection.HTTP_ACCEPTED,
                HttpURLConnection.HTTP_NOT_MODIFIED,
                HttpURLConnection.HTTP_NO_CONTENT -> {
                    var response = ""
                    val scanner = Scanner(connection.inputStream, "utf-8")
                    // The \A delimiter makes next() return the whole stream. An empty body, as
                    // with 204, leaves response as an empty string.
                    if (scanner.useDelimiter("\\A").hasNext())
                        response = scanner.next()
                    scanner.close()
                    onResponse(response, responseCode, connection.getHeaderField("etag"))
                }
                else -> throw Throwable("Failed request. $responseCode - ${connection.responseMessage}")
            }
        } catch (it: Throwable) {
            if (it is ConnectException || it is UnknownHostException) Logger.error("Could not establish network connection. Thrown from ${it.javaClass.name}")
            else Logger.error("Error encountered during network request. ${it.javaClass.name} ${it.message ?: "Unknown request error"}")
            // retryCount counts the retries already scheduled, so a request gets at most 9
            // attempts (1 plus 8 retries) before onFailure runs.
            if (request.retryCount < 8) request.scheduleRetry(onResponse, onFailure)
            else onFailure(it)
        } finally {
            connection?.disconnect()
            // This runs after onResponse or scheduleRetry has returned, so the closed line is
            // logged after the callbacks.
            HttpRequest.logClosed(request, attempt)
        }
    }

}
