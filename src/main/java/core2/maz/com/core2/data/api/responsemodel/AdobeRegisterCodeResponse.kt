package core2.maz.com.core2.data.api.responsemodel

/**
 * The registration code the user enters on the provider site.
 */
data class AdobeRegisterCodeResponse(var id: String? = null, var code: String? = null, var info: AdobeDeviceInfo? = null)

data class AdobeDeviceInfo(var deviceId: String? = null, var deviceInfo: String? = null)
