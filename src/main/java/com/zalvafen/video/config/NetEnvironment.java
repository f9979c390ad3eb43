package com.zalvafen.video.config;

/**
 * The network state shown while pushing to a TV: whether the net is up, its type and address, and
 * the choices made in the push dialog.
 */
public class NetEnvironment {

    public static boolean netAvailable = true;
    public static String netTypeName = "";
    public static String netIpAddress = "";
    public static String netOperatorName = "";
    public static int netTypeCode;
    /** Whether the chosen network may be saved for the next push. */
    public static boolean saveEnabled;
    /** Whether the push goes through the dongle. */
    public static boolean dongleEnabled;
}
