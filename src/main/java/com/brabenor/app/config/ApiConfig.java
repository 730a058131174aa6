package com.brabenor.app.config;

/**
 * Where the app's server is. The system property brabenor.baseUrl points it at this machine.
 * Retrofit needs the URL to end with a slash. BASE_URL is the same URL under the name that
 * DetailsActivity uses.
 */
public class ApiConfig {
    public static String baseUrl = System.getProperty("brabenor.baseUrl", "http://localhost:8080/");
    public static String BASE_URL = baseUrl;

    /**
     * baseUrl without its trailing slash. The paths the server gives for images and avatars start
     * with a slash and go after it.
     */
    public static String serverRoot() {
        return baseUrl.replaceAll("/$", "");
    }
}
