/*
 * Either deletes the stored PDFs and the Hpubs folder on external storage, or loads the API log
 * file into pdf, then calls updatePdf on the main thread.
 */
package core2.maz.com.core2.features.debug

import core2.maz.com.core2.managers.FileManager
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.DirectoryUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeletePdfExecute(val isDelete: Boolean, val pdf: DeletePdf) {

    suspend fun execute() {
        // Exceptions are swallowed so that updatePdf still runs, and pdf keeps whatever fields
        // were set before the failure.
        try {
            if (isDelete) {
                AppUtils.deletePdf()
                AppUtils.deleteRecursive(FileManager.getFolderOnExternalDirectory("Hpubs"))
            } else {
                // _file is set even when the file is missing, but subject and _content are only
                // filled when it exists.
                pdf._file = DirectoryUtils.getApiDetailLogFileObject()
                pdf._file?.let {
                    if (it.exists()) {
                        pdf.subject = "Api Request Response Logs Report"
                        pdf._content = FileManager.readStream(pdf._file)
                    }
                }
            }
        } catch (ignored: Exception) {
        }

        // hand the result back on the main thread
        withContext(Dispatchers.Main) {
            updatePdf(isDelete, pdf)
        }
    }
}
