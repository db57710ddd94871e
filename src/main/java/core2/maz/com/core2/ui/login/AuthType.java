/*
 * Two constants, compared by identity or used in a switch.
 */
package core2.maz.com.core2.ui.login;

/**
 * Where a TVOD login happens: on the provider's website or on the app's own screen.
 */
public enum AuthType {
    AUTH_WEBSITE,
    AUTH_ONSCREEN
}
