/*
 * Runs runtime permission prompts one at a time. Each launching or new intent is queued, and while
 * the activity is resumed the head of the queue is read for its PERMISSION_TYPE extra and launched
 * through the RequestPermission contract. The answer goes to the callback stored under that
 * permission name in the shared callbacks map. Then the next queued request starts, or the
 * activity finishes without a transition animation. Only one request is in flight at a time,
 * tracked by currentRequest.
 */
package com.velsarix.android.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.velsarix.android.Logger
import com.velsarix.android.PermissionCallback

/**
 * [ComponentActivity] subclass used for *invisibly* prompting for permission
 */
internal class PNPermissionActivity : ComponentActivity() {
  /**
   * Set only between onResume and onPause; queued requests are launched only while this is true.
   */
  private var resumed: Boolean = false
  private var currentRequest: PermissionRequest? = null
  /**
   * FIFO queue of intents not yet launched; the head is removed when its request starts.
   */
  private val pendingIntents = arrayListOf<Intent>()

  /**
   * Shared across instances; entries are looked up by the permission name of the finished request.
   */
  companion object {
    // Holds permission callbacks keyed by permission name
    @JvmField
    val callbacks = LinkedHashMap<String, PermissionCallback>()
  }

  /**
   * Handles permission request responses
   */
  private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
    ActivityResultContracts.RequestPermission(),
    ::onPermissionResult,
  )

  private fun onPermissionResult(granted: Boolean) {
    val currentRequest = currentRequest ?: run {
      Logger.verbose("[PNPermissionActivity] Received permission response without request")
      return
    }

    val endShouldShowRationale =
      ActivityCompat.shouldShowRequestPermissionRationale(this, currentRequest.permission)

    val executionTime = System.currentTimeMillis() - currentRequest.startTime
    // Counts as silent when the answer came within 2000 ms and no rationale was due before or
    // after, e.g. 1500 ms with both flags false gives true, while 2500 ms gives false.
    val silent = executionTime <= 2000 && !endShouldShowRationale && !currentRequest.shouldShowRationale

    Logger.verbose(
      "[PNPermissionActivity] Received permission response: { \"permission\": \"${currentRequest.permission}\", " +
        "\"startRationale\": ${currentRequest.shouldShowRationale}, \"endRationale\": $endShouldShowRationale, " +
        "\"granted\": $granted, \"silent\": $silent, \"executionTime\": $executionTime }",
    )

    // Execute callback
    callbacks[currentRequest.permission]?.callback?.invoke(granted)

    // Cleared before moving on, because processNextRequest waits while a request is in flight.
    this.currentRequest = null
    // The activity finishes once no request is queued; otherwise the next queued request is
    // launched.
    if (pendingIntents.isNotEmpty()) {
      processNextRequest()
      return
    }
    finish()
    overridePendingTransition(0, 0)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Only a fresh creation queues its intent, so a recreated activity does not queue the
    // launching intent a second time.
    if (savedInstanceState == null && intent != null) {
      // Add pending intents to list
      pendingIntents.add(intent)
    }
  }

  override fun onDestroy() {
    super.onDestroy()

    // Dropping the in-flight request means any later result takes the no-request branch in
    // onPermissionResult.
    currentRequest?.let {
      currentRequest = null
    }

    for (intent in pendingIntents) {
      // Log any pending requests for this activity as cancelled
      intent.getStringExtra("PERMISSION_TYPE")?.let {
        Logger.verbose("[PNPermissionActivity] Permission request cancelled: $it")
      }
    }
    pendingIntents.clear()
    permissionLauncher.unregister()
  }

  override fun onNewIntent(intent: Intent?) {
    super.onNewIntent(intent)

    intent?.let { pendingIntents.add(it) }
  }

  override fun onPause() {
    super.onPause()

    this.resumed = false
  }

  override fun onResume() {
    super.onResume()

    this.resumed = true

    processNextRequest()
  }

  private fun processNextRequest() {
    // Nothing queued and nothing in flight means all work is done.
    if (pendingIntents.isEmpty() && currentRequest == null) {
      // There are no pending requests...stop this activity
      finish()
      overridePendingTransition(0, 0)
      return
    }

    // Waits for onResume or for the current result; both of those paths call back into this
    // method.
    if (!resumed || currentRequest != null) {
      return
    }

    val intent = pendingIntents.removeAt(0)

    // Intents without the extra are discarded and the next one is tried.
    val permission = intent.getStringExtra("PERMISSION_TYPE") ?: run {
      processNextRequest()
      return
    }

    // Captured before the prompt so onPermissionResult can compare it with the rationale state
    // afterwards.
    val startShouldShowRationale =
      ActivityCompat.shouldShowRequestPermissionRationale(this, permission)

    currentRequest = PermissionRequest(permission, startShouldShowRationale)

    Logger.verbose("[PNPermissionActivity] Requesting permission: $permission")
    permissionLauncher.launch(permission)
  }
}
