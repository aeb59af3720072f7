/*
 * Builds a NetClient for the chosen protocol. UDP clients take only the port, since they always
 * target the local host, and the default branch also builds a TCP client.
 */
package com.np.sz.util.net;

public class NetClientFactory {
    /**
     * 网络类型
     * 目前支持 TCP/IP UDP协议
     */
    public enum NetType {
        TCP,
        UDP
    }

    public static NetClient createNetClient(String ipAddress, Integer port, NetType netType) {
        NetClient result = null;

        switch (netType) {
            case TCP:
                result = new TcpClient(ipAddress, port);
                break;

            case UDP:
                result = new UdpClient(port);
                break;
            default:
                result = new TcpClient(ipAddress, port);
                break;
        }

        return result;
    }
}
