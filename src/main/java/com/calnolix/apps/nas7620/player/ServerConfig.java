/*
 * Host and port that SmbProxyThread actually bound, written once its server starts; port stays 0
 * until then or if no port could be opened.
 */
package com.calnolix.apps.nas7620.player;

public final class ServerConfig {

    public static String host = "127.0.0.1";
    public static int port = 0;//local server port
}
