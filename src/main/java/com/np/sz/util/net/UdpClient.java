/*
 * Sends and receives datagrams on the local host through a DatagramSocket bound in Connection,
 * which must be called before any send or receive. The constructor fixes the destination as the
 * local host address and the given port. receiveData() relies on the packet field set by
 * receiveData(int) to know how many bytes arrived.
 */
package com.np.sz.util.net;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class UdpClient extends NetClient {

    private DatagramSocket socket;    //连接对象
    DatagramPacket packet = null;
    InetAddress address = null; // 目标地址(本机)
    int serverPort = 0;  //服务端端口号

    public UdpClient(int serverPort) {
        this.serverPort = serverPort;
        try {
            // If the local host cannot be resolved, address stays null and getIpAddress returns
            // null.
            this.address = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getIpAddress() {
        String result = null;
        if (null != this.address) {
            result = this.address.getHostAddress();
        }
        return result;
    }

    @Override
    public boolean Connection() {
        //创建Client端
        boolean result = false;
        try {
            // Binds an ephemeral local port, closing any earlier one. Datagrams go to serverPort on
            // address.
            DisConnection();
            socket = new DatagramSocket();
            result = true;
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean DisConnection() {
        if (null != socket) {
            socket.close();
        }
        socket = null;
        return true;
    }

    @Override
    public boolean getIsConnection() {
        // True from Connection until DisConnection; a datagram socket has no peer to check.
        return null != socket;
    }

    @Override
    public boolean sendData(String data) throws Exception {
        // Encoded with the platform default charset. Unlike TcpClient, empty data is still sent,
        // as an empty datagram.
        byte[] buff = data.getBytes();
        //创建发送端报文
        DatagramPacket packet = new DatagramPacket(
                buff, buff.length, this.address, this.serverPort);
        //发信
        socket.send(packet);

        return true;
    }

    @Override
    public boolean sendData(byte[] data) throws Exception {
        //创建发送端报文
        DatagramPacket packet = new DatagramPacket(
                data, data.length, this.address, this.serverPort);

        //发信
        socket.send(packet);

        return true;
    }

    public void SendData(String data) throws Exception {
        sendData(data);
    }

    @Override
    public String receiveData() throws Exception {
        // Room for the largest UDP payload; decoded with the platform default charset, as
        // sendData(String) encodes.
        byte[] buff = receiveData(65507);
        return new String(buff, 0, packet.getLength());
    }

    @Override
    public byte[] receiveData(int length) throws Exception {
        //等待一个报文
        packet = new DatagramPacket(new byte[length], length);
        socket.receive(packet);
        // Returns the whole length-byte array, of which only the first packet.getLength() bytes
        // were filled by the datagram; a longer datagram is cut to length.
        return packet.getData();
    }
}
