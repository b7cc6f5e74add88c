/*
 * Mutable static host name and address strings; MulticolorDataSource builds its request URLs from
 * websiteHost.
 */
package app.config;

public class ServerConfig {
    public static String websiteHost = "www.paintwall.example";
    public static String ipAddress = "203.0.113.10";
	public static String cdnHost = "cdn.paintwall.example";
}
