/*
 * Static helpers that report connectivity through the system ConnectivityManager taken from the
 * application context, plus a scan of network interfaces for a local address. isConnected and
 * typeName share getNetworkInfo, which turns a missing manager or a missing active network into
 * null. On null the public methods return false or "none".
 */
package cc.velleto.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cc.velleto.VelletoApplication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Network {

	public static ConnectivityManager getConnectivityManager() {
		// Relies on VelletoApplication.applicationContext being set before any of these calls.
		return (ConnectivityManager) VelletoApplication.applicationContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static NetworkInfo getNetworkInfo() {
		ConnectivityManager cm = getConnectivityManager();
		// Null when the service is missing or no network is active.
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}

	public static boolean isConnected() {
		NetworkInfo ni = getNetworkInfo();

		return ni == null ? false : ni.isConnected();
	}

	public static String typeName() {
		NetworkInfo ni = getNetworkInfo();

		return ni == null ? "none" : ni.getTypeName();
	}
	
	/**
	 * Returns the first non-loopback address, IPv4 or IPv6, in interface enumeration order; later
	 * matches do not replace it. It is null when no such address exists or when listing the
	 * interfaces throws.
	 */
	public static String getActiveIPAddress() {
		String result = null;
		 try {
	            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	                NetworkInterface intf = en.nextElement();
	                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                    InetAddress inetAddress = enumIpAddr.nextElement();
	                    if (!inetAddress.isLoopbackAddress()) {
	                        if (result == null) {
	                        	result = inetAddress.getHostAddress();
	                        }
	                    }
	                }
	            }
	        } catch (SocketException ex) {
	            Log.e("Velleto", "Error fetching IP address information");
	        }	 
		 Log.v("Velleto", "Detected active IP address as: " + result);
		 
		 return result;
	}
}
