/*
 * Purpose categories used by OmidFriendlyObstruction.
 */
package com.valsafen.android.api.ads;

/**
 * Why a view is allowed to cover an ad.
 */
public enum OmidFriendlyObstructionPurpose {
    VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER
}
