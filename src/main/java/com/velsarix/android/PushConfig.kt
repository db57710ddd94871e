package com.velsarix.android

import android.app.Application

/**
 * @hidden
 */
public class PushConfig(val appKey: String, val application: Application)
