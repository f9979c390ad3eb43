package com.zalvafen.video.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The hosts and paths of the video service. They are read from server.properties beside this
 * class on the class path. A system property overrides them: "zalvafen.server" (for example
 * http://127.0.0.1:8080) puts every URL on that scheme, host and port, and "zalvafen.server.KEY"
 * replaces the URL of one key. After sign-in the server may name a gateway host that the request
 * URLs then go through (applyPgwPath with setHostOverrideEnabled).
 */
public class ServerConfig {

    public static final String RESOURCE = "server.properties";
    public static final String SERVER_PROPERTY = "zalvafen.server";

    private static ServerConfig instance;

    private final Properties defaults = new Properties();
    /** The gateway host sent at sign-in, or null. */
    private String pgwHost;
    private boolean hostOverrideEnabled;
    private String flowReportDomain;

    private ServerConfig() {
        InputStream in = ServerConfig.class.getResourceAsStream(RESOURCE);
        if (in != null) {
            try {
                defaults.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + RESOURCE, e);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to release
                }
            }
        }
    }

    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    /** The URL of a key after the system-property overrides; "" for an unknown key. */
    public String get(String key) {
        String one = System.getProperty(SERVER_PROPERTY + "." + key);
        if (one != null && one.length() > 0) {
            return one;
        }
        String value = defaults.getProperty(key, "");
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0) {
            value = replaceHost(value, server);
        }
        return value;
    }

    /** Puts a URL on another scheme, host and port; a path-only value is left as is. */
    static String replaceHost(String url, String host) {
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        String base = host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
        return base + rest;
    }

    /** A request URL, through the sign-in gateway while the override is on. */
    private String api(String key) {
        String url = get(key);
        if (hostOverrideEnabled && pgwHost != null && pgwHost.length() > 0) {
            url = replaceHost(url, pgwHost.contains("://") ? pgwHost : "http://" + pgwHost);
        }
        return url;
    }

    /** The gateway host the server names at sign-in. */
    public void applyPgwPath(String proxy) {
        this.pgwHost = proxy;
    }

    public void setHostOverrideEnabled(boolean enabled) {
        this.hostOverrideEnabled = enabled;
    }

    public void setFlowReportDomain(String domain) {
        this.flowReportDomain = domain;
    }

    /** Drops the gateway, so requests go to the configured hosts again. */
    public void resetHostsToDefault() {
        pgwHost = null;
        hostOverrideEnabled = false;
    }

    public void reset() {
        resetHostsToDefault();
        flowReportDomain = null;
    }

    public String getBaseUrl() {
        return api("base");
    }

    public String getCpmsHost() {
        return api("cpms");
    }

    public String getInternetUrl() {
        return api("internet");
    }

    public String getInternetQueryUrl() {
        return api("internet.query");
    }

    public String getInternetQueryUrlAlt() {
        return api("internet.query.alt");
    }

    public String getZoneServerUrl() {
        return api("zone");
    }

    public String getPushUrl() {
        return api("push");
    }

    public String getSmsRegConfigUrl() {
        return api("smsreg");
    }

    /** The play-report address; the domain the server sends for flow reports replaces its host. */
    public String getCplUrl() {
        String url = get("cpl");
        if (flowReportDomain != null && flowReportDomain.length() > 0) {
            url = replaceHost(url, flowReportDomain.contains("://") ? flowReportDomain : "http://" + flowReportDomain);
        }
        return url;
    }

    public String getStatsUrl() {
        return get("stats");
    }

    /** The host of pictures given by path. */
    public String getTpHost() {
        return get("tp");
    }

    public String getH5Host() {
        return get("h5");
    }

    /** The H5 host, falling back to the file's default when an override left it empty. */
    public String getH5HostOrDefault() {
        String host = getH5Host();
        return host.length() > 0 ? host : defaults.getProperty("h5", "");
    }

    public String getVideoPathPrefix() {
        return get("video.path");
    }

    public String getVrPath() {
        return get("vr.path");
    }

    public String getLivePageHost() {
        return get("livepage.host");
    }

    public String getLivePagePath() {
        return get("livepage.path");
    }

    /** The points-payment page, over https when secure is set. */
    public String getJfPayUrl(boolean secure) {
        String url = get("jfpay");
        if (secure && url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }
        return url;
    }
}
