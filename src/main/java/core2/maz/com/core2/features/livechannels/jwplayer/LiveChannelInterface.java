/*
 * Both methods are called on the main thread after every poll.
 */
package core2.maz.com.core2.features.livechannels.jwplayer;

/**
 * What LiveChannelPresenter reports of a polled JW Player live channel.
 */
public interface LiveChannelInterface {
    void liveStreamActive(String channelId);

    void liveStreamInActive();
}
