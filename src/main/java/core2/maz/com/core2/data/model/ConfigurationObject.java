package core2.maz.com.core2.data.model;

/**
 * The app's bundled settings file, assets/configuration.json. Nothing reads a setting of it yet.
 */
public class ConfigurationObject {
}
