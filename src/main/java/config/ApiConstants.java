/*
 * Holds the backend base URL and the relative paths joined to it. Callers concatenate the strings
 * directly, so an overriding api.base.url must end in a slash, as the default does.
 */
package config;

/**
 * Backend addresses. BASE_URL comes from the "api.base.url" system property, so a run or a test
 * points the app at its own backend; by default it is this machine's backend stand-in.
 */
public class ApiConstants {
    public static final String BASE_URL = System.getProperty("api.base.url", "http://127.0.0.1:8080/");
    public static final String CONFIG_ENDPOINT = "api/config";
    public static final String CLAIM_PATH = "api/claim";
}
