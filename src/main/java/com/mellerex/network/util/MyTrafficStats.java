/*
 * Reports per-uid sent and received byte counts using reflection only, so the class loads whether
 * or not the platform classes exist. The static block looks up two sources once: the public
 * TrafficStats per-uid counters, and an internal stats factory whose detailed per-uid table is
 * summed into a single entry. Each getter uses the factory when an instance of it was created,
 * falls back to TrafficStats, and returns 0 when neither source is available or a call throws.
 */
package com.mellerex.network.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * trafficStats实现流量统计兼容类，可获取时优先通过NetworkStatsFactory获取
 */
public final class MyTrafficStats
{
    /**
     * Each reflected handle stays null when its lookup fails; the getters test trafficStatsClass
     * and instNetworkStatFactory to choose a source.
     */
    private static Class trafficStatsClass = null;

    private static Method getUidTxBytes = null;

    private static Method getUidRxBytes = null;

    private static Object instNetworkStatFactory = null;

    private static Method readDetailMethod = null;

    private static Class entryClass = null;

    private static Field txBytes = null;

    private static Field rxBytes = null;

    private static Method total = null;

    /**
     * Each try block fails as a whole. An exception partway through leaves the remaining fields of
     * that block null, and the exception is dropped.
     */
    static
    {
        String[] version = new String[2];
        version[0] = "0";
        version[1] = "0";
        try
        {
            trafficStatsClass = Class.forName("android.net.TrafficStats");
            getUidTxBytes = trafficStatsClass.getMethod("getUidTxBytes",
                    new Class[]
                    { int.class });
            getUidRxBytes = trafficStatsClass.getMethod("getUidRxBytes",
                    new Class[]
                    { int.class });
        }
        catch (Exception e)
        {

        }
        try
        {
            Class networkStatsFactoryClass =
                    Class.forName("com.android.internal.net.NetworkStatsFactory");
            // Created before the method and field lookups, so the factory instance can exist even
            // when a later lookup in this block has failed.
            instNetworkStatFactory = networkStatsFactoryClass.newInstance();
            readDetailMethod = networkStatsFactoryClass.getMethod("readNetworkStatsDetail",
                    new Class[]
                    { int.class });
            entryClass = Class.forName("android.net.NetworkStats$Entry");
            txBytes = entryClass.getField("txBytes");
            rxBytes = entryClass.getField("rxBytes");
            total = Class.forName("android.net.NetworkStats").getMethod("getTotal",
                    new Class[]
                    { entryClass });
        }
        catch (Exception e)
        {

        }
    }

    public static long getUidTxBytes(int uid)
    {
        long bytes = 0L;
        if (instNetworkStatFactory != null)
        {
            try
            {
                // The factory returns the detailed table for the uid, and getTotal adds all its
                // rows into the fresh Entry passed in. Any failure in this chain, including a
                // handle left null during setup, is caught and yields 0.
                Object networkStatsObject =
                        readDetailMethod.invoke(instNetworkStatFactory, new Object[]
                        { uid });
                Object stats =
                        total.invoke(networkStatsObject, new Object[]
                        { entryClass.newInstance() });
                bytes = ((Long)txBytes.get(stats)).longValue();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                bytes = 0L;
            }
        }
        else if (trafficStatsClass != null)
        {
            try
            {
                // These are static methods, so the receiver passed to invoke is ignored; the int
                // uid is boxed automatically.
                bytes = (Long)getUidTxBytes.invoke(trafficStatsClass, uid);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                bytes = 0L;
            }
        }
        // Stays 0 when neither source was found during class setup.
        return bytes;
    }

    public static long getUidRxBytes(int uid)
    {
        long bytes = 0L;
        // Same flow as getUidTxBytes, but reads the rxBytes field of the summed entry.
        if (instNetworkStatFactory != null)
        {
            try
            {
                Object networkStatsObject =
                        readDetailMethod.invoke(instNetworkStatFactory, new Object[]
                        { Integer.valueOf(uid) });
                Object stats =
                        total.invoke(networkStatsObject, new Object[]
                        { entryClass.newInstance() });
                bytes = ((Long)rxBytes.get(stats)).longValue();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                bytes = 0L;
            }
        }
        else if (trafficStatsClass != null)
        {
            try
            {
                bytes = (Long)getUidRxBytes.invoke(trafficStatsClass, uid);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                bytes = 0L;
            }
        }
        return bytes;
    }
}
