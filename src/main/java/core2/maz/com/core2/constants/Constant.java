/*
 * Holds a broadcast action name and an enum telling a Wi-Fi connection from a cellular one.
 */
package core2.maz.com.core2.constants;

/**
 * Shared names: broadcast actions and the network kinds NetworkStatusHelper tells apart.
 */
public class Constant {
    public static final String RATE_US_DIALOG_BROADCAST_EVENT = "rate_us_dialog_broadcast_event";

    public enum NetworkConnectionType {
        ConnectedWithWIFI, ConnectedWithCellular
    }
}
