/*
 * The preload choices; ValsaFenView picks one by the attribute's ordinal.
 */
package com.valsafen.android.api.ads;

/**
 * Which ads the player loads ahead of their break.
 */
public enum AdPreloadType {
    NONE, AUTO, MIDROLL_AND_POSTROLL
}
