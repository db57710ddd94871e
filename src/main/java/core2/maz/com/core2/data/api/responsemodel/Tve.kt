package core2.maz.com.core2.data.api.responsemodel

/**
 * TV Everywhere sign-in: the pay-TV provider and the software statement of the app.
 */
data class Tve(var provider: String? = null, var data: TveData? = null)

data class TveData(var software_statement: String? = null)
