// Stand-in for the Agama EMP client SDK (tv.agama.emp, not served): the names of what the client reports.
package tv.agama.emp.client;

public final class Definitions {
    private Definitions() { }

    public enum DsProtocol { UNDEFINED, MPEG_DASH, APPLE_HLS }

    public enum DsPlaylistType { VOD, LIVE }

    public enum ViewStates { INITIAL_BUFFERING, PLAYING, PAUSED, BUFFERING, SEEKING, FAILED, ENDED }

    public enum LogLevel { FATAL, ERROR, WARNING, INFO, DEBUG }

    public enum ShutdownType { NORMAL_SHUTDOWN }

    public enum Measurement { BITRATE, FRAMERATE, DROPPED_FRAMES, BUFFER_LENGTH }

    public enum SessionMetadata { CHANNEL, ASSET_ID, CONTENT_TITLE, CONTENT_DURATION, USER_ID }

    public enum DeviceMetadata {
        DEVICE_ID, DEVICE_TYPE, DEVICE_MANUFACTURER, DEVICE_MODEL, DEVICE_IP, DEVICE_OS, DEVICE_OS_VERSION, PLAYER,
        PLAYER_VERSION, EMPCLIENT_INTEGRATION_VERSION, EMPCLIENT_INTEGRATION_BUILDDATE, APPLICATION,
        APPLICATION_VERSION, DATA_CONNECTION_TYPE, USER_ACCOUNT_ID
    }
}
