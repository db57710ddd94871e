package core2.maz.com.core2.features.debug

import java.io.File

/**
 * One debug task's result: the API log file and its text to send, and who hears when it is done.
 */
class DeletePdf(val onDone: (isDelete: Boolean, pdf: DeletePdf) -> Unit) {
    var _file: File? = null
    var subject: String? = null
    var _content: String? = null
}

/** Hands a finished DeletePdfExecute back to its screen (on the main thread). */
fun updatePdf(isDelete: Boolean, pdf: DeletePdf) {
    pdf.onDone(isDelete, pdf)
}
