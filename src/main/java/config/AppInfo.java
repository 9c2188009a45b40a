/*
 * A single constant naming the package the app presents itself as to the backend.
 */
package config;

public class AppInfo {
    /**
     * Sent as the app_package header, so the backend can tell which app is asking.
     */
    public static final String PACKAGE_NAME = "com.coinmasterrewards.cmc";
}
