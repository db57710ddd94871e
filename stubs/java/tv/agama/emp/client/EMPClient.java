// Stand-in for the Agama EMP client SDK (tv.agama.emp, not served): the analytics client of one player. The
// Agama server is not rebuilt: the client keeps what it is told (metadata, measurements, the session and its view
// state) instead of sending it. The configuration is "key=value" pairs split by ';' or newlines, and needs
// emp_service (the server address).
package tv.agama.emp.client;

import tv.agama.emp.client.exception.AgamaException;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class EMPClient {
    private final Map<String, String> config = new HashMap<>();
    private final Definitions.LogLevel logLevel;
    private final Map<Definitions.DeviceMetadata, String> deviceMetadata = new EnumMap<>(Definitions.DeviceMetadata.class);
    private final Map<Definitions.SessionMetadata, Object> sessionMetadata = new EnumMap<>(Definitions.SessionMetadata.class);
    private final Map<Definitions.Measurement, Integer> measurements = new EnumMap<>(Definitions.Measurement.class);
    private String sessionUri;
    private Definitions.ViewStates viewState;
    private boolean shutDown;
    private int events;

    public EMPClient(String configuration) throws AgamaException {
        this(configuration, Definitions.LogLevel.WARNING);
    }

    public EMPClient(String configuration, Definitions.LogLevel logLevel) throws AgamaException {
        if (configuration != null) {
            for (String line : configuration.split("[;\n]")) {
                int eq = line.indexOf('=');
                if (eq > 0) config.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        if (!config.containsKey("emp_service")) throw new AgamaException("Configuration lacks emp_service");
        this.logLevel = logLevel;
    }

    public void setDeviceMetadata(Definitions.DeviceMetadata key, String value) {
        deviceMetadata.put(key, value);
    }

    public void abrSession(String uri, Definitions.DsProtocol protocol, String asset, Definitions.DsPlaylistType type, Definitions.ViewStates state) {
        sessionUri = uri;
        sessionMetadata.clear();
        measurements.clear();
        viewState = state;
    }

    public void exitSession() {
        sessionUri = null;
        viewState = null;
    }

    public void event(String type, String info) {
        if (sessionUri != null) events++;
    }

    public void setMeasurement(Definitions.Measurement measurement, int value) {
        measurements.put(measurement, value);
    }

    public void setSessionMetadata(Definitions.SessionMetadata key, int value) {
        sessionMetadata.put(key, value);
    }

    public void setSessionMetadata(Definitions.SessionMetadata key, String value) {
        sessionMetadata.put(key, value);
    }

    public void viewStateChanged(Definitions.ViewStates state) {
        viewState = state;
    }

    public void viewStateExtended(Definitions.ViewStates state, String targetWidth, String targetHeight) {
        viewState = state;
    }

    public void shutdown(Definitions.ShutdownType type) {
        exitSession();
        shutDown = true;
    }
}
