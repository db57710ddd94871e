/*
 * Creates each default API object once, when one of these properties is first read, and shares it
 * internally.
 */
package com.velsarix.android

/**
 * The implementations behind PushSDK.UserProfile, AppMessages and EComm.
 */
internal val DefaultUserProfile: UserProfile = UserProfileImpl()
internal val DefaultAppMessages: AppMessages = AppMessagesImpl()
internal val DefaultEComm: EComm = ECommService()
