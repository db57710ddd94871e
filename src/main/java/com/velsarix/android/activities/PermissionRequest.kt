/*
 * Holds one in-flight permission prompt and stamps its start time at construction. Equality and
 * hashing use only the permission name and rationale flag, so startTime never affects them.
 */
package com.velsarix.android.activities

internal class PermissionRequest(
  val permission: String,
  val shouldShowRationale: Boolean,
) {
  val startTime: Long = System.currentTimeMillis()

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PermissionRequest) return false

    if (permission != other.permission) return false

    return shouldShowRationale == other.shouldShowRationale
  }

  override fun hashCode(): Int {
    var result = permission.hashCode()
    result = 31 * result + if (shouldShowRationale) 1 else 0
    return result
  }

  override fun toString(): String {
    return "Request(permission=$permission, shouldShowRational=$shouldShowRationale)"
  }
}
