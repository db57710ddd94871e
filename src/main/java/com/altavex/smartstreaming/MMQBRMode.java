/*
 * Any mode but QBRModeDisabled makes getQBRBandwidth return 0 for blacklisted bitrates.
 */
package com.altavex.smartstreaming;

/**
 * Quality-bitrate mode of a session: disabled leaves the player's own bitrate choice alone.
 */
public enum MMQBRMode {
    QBRModeDisabled, QBRModeQuality, QBRModeBitsave, QBRModeCostsave
}
