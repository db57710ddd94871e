package com.velsarix.android.util

import android.content.Context
import com.google.android.gms.security.ProviderInstaller
import com.velsarix.android.Logger
import javax.net.ssl.SSLContext

object TlsProvider {
    /**
     * Installs the security provider if needed, and creates a TLSv1.2 SSL
     * engine to check that it is ready. Failures are only logged.
     */
    fun installTlsProvider(context: Context) {
        // Any failure here is swallowed after logging, so callers proceed even when TLSv1.2 setup
        // failed.
        try {
            ProviderInstaller.installIfNeeded(context)
            val sslContext: SSLContext = SSLContext.getInstance("TLSv1.2")
            sslContext.init(null, null, null)
            sslContext.createSSLEngine()
        } catch (ex: Exception) {
            Logger.error(ex.stackTraceToString())
        }
    }
}
