/*
 * Two plain strings, both null when the feed omits them. playbackMacros is kept as one unparsed
 * string, and playbackMacroType names the kind of macros it holds.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * Server-side ad insertion: macros appended to playback URLs and their type (for example
 * "mediaTailor").
 */
public class SSAIVideoAds {
    private String playbackMacros;
    private String playbackMacroType;

    public String getPlaybackMacros() { return playbackMacros; }

    public void setPlaybackMacros(String playbackMacros) { this.playbackMacros = playbackMacros; }

    public String getPlaybackMacroType() { return playbackMacroType; }

    public void setPlaybackMacroType(String playbackMacroType) { this.playbackMacroType = playbackMacroType; }
}
