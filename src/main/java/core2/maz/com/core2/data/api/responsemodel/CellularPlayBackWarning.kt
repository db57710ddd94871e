/*
 * Holds one optional CustomAlertLocalisation for each of the keys en, es and pt.
 */
package core2.maz.com.core2.data.api.responsemodel

data class CellularPlayBackWarning (
    var en: CustomAlertLocalisation? = null,
    var es: CustomAlertLocalisation? = null,
    var pt: CustomAlertLocalisation? = null
)
