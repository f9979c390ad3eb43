/*
 * Converts between dotted IPv4 text and an int whose lowest byte holds the first octet; the two
 * methods mirror each other.
 */
package com.ralritix.dongleWifi;

public class IpAddressUtils {
	
	public static int ipToInt(String ipAddr){
		String arr[] = ipAddr.split("\\.");
		int a1 = new Integer(arr[0]);
		int a2 = new Integer(arr[1]);
		int a3 = new Integer(arr[2]);
		int a4 = new Integer(arr[3]);
		return a1+ a2*256 + a3*256*256 +a4*256*256*256;
	}
	
	public static String intToIp(int ipInt){
		String ret = "";
		ret = String.valueOf((long)(ipInt & 0x000000ff)) + "." + String.valueOf((long)((ipInt & 0x0000ff00))>>8)+"."+String.valueOf((long)((ipInt & 0x00ff0000))>>16)+"."+String.valueOf((long)((ipInt & 0xff000000))>>24&0xff);
		return ret;
	}
	
}
