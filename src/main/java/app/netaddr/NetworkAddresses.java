/*
 * Lists the host's network interface addresses, filtered by shared static flags for loopback,
 * link-local, IPv4 and IPv6. countAddresses and getAddress walk the interfaces in the same order
 * with the same filter, so any index below the count picks a matching address. A non-empty
 * cachedHost makes both methods report that single host instead.
 */
package app.netaddr;

import app.log.Log2;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public final class NetworkAddresses
{
  public static boolean includeLoopback = false;
  public static boolean excludeIpv6 = false;
  public static boolean excludeIpv4 = false;
  private static String cachedHost = "";

  public static final int countAddresses()
  {
    // With a cached host the count is fixed at 1, matching getAddress, which returns that host for
    // every index.
    if (hasCachedHost()) {
      System.out.println("\ufffd\u047e\ufffd\ufffd\ufffd\ufffd\ufffd\u04ff\ufffd");
      return 1;
    }
    int i = 0;
    try
    {
      Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements()) {
        Enumeration addresses = ((NetworkInterface)interfaces.nextElement()).getInetAddresses();
        while (addresses.hasMoreElements()) {
	     if (isUsable((InetAddress)addresses.nextElement())) {
               i++;
            }
        }
      }
    }
    catch (Exception e)
    {
      // On an enumeration error the count reached so far is returned.
      Log2.logWarning(e);
    }
    return i;
  }

  public static final String getAddress(int index)
  {
    if (hasCachedHost()) {
      return cachedHost;
    }
    try
    {
      int i = 0;
      Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
      while (interfaces.hasMoreElements()) {
        Enumeration addresses = ((NetworkInterface)interfaces.nextElement()).getInetAddresses();
        while (addresses.hasMoreElements()) {
          InetAddress address = (InetAddress)addresses.nextElement();
            if (isUsable(address)) {
            // Skips the first index usable addresses, so index 2 returns the third one. Past the
            // end, or after an exception, the result is an empty string.
            if (i < index) {
              i++;
            } else {
              return address.getHostAddress();
            }
          }
        }
      }
    }
    catch (Exception e) {
    }
    return "";
  }

  private static final boolean isUsable(InetAddress address)
  {
    // Link-local addresses are dropped together with loopback ones unless includeLoopback is set.
    if ((!includeLoopback) && ((
      (address.isLoopbackAddress()) || 
      (address.isLinkLocalAddress()))))
    {
      return false;
    }if ((excludeIpv6) && ((address instanceof Inet6Address))) {
      return false;
    }if ((excludeIpv4) && ((address instanceof Inet4Address))) {
      return false;
    }
    return true;
  }

  private static final boolean hasCachedHost()
  {
    return cachedHost.length() > 0;
  }
}
