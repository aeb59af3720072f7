/*
 * Wraps a java.net.Socket as a NetClient in one of two modes. Built from host and port, it opens
 * its own socket in Connection, which must run before any send or receive. Built from an already
 * connected socket, Connection does nothing. Sends and receives wrap the socket's streams afresh
 * on each call, and a failure in them closes the socket through DisConnection before the exception
 * is rethrown.
 */
package com.np.sz.util.net;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.UnknownHostException;

public class TcpClient extends NetClient {
    private Socket socket = null;     //连接对象
    private String ipAddress;        //目标ip地址
    private int port;              //目标端口
    /**
     * False only for wrapped external sockets, telling Connection not to open a new one.
     */
    boolean isUseConn = true;

    /**
     * 开启TCP客户端，用于客户端的应用
     *
     * @param serverIp   目标主机Ip地址
     * @param serverPort 目标主机端口
     */
    public TcpClient(String serverIp, int serverPort) {
        this.ipAddress = serverIp;
        this.port = serverPort;
    }

    /**
     * 开启TCP客户端，用于服务器端的处理
     *
     * @param socket 外部建立的连接对象
     */
    public TcpClient(Socket socket) {
        // The port field stays 0 in this mode because the socket is already connected.
        this.ipAddress = socket.getInetAddress().getHostAddress();
        this.socket = socket;
        this.isUseConn = false;
    }

    @Override
    public String getIpAddress() {
        return this.ipAddress;
    }

    @Override
    public boolean getIsConnection() {
        // Socket.isConnected reports whether the socket was ever connected, so this does not
        // detect a peer that has since closed.
        return this.socket != null && this.socket.isConnected();
    }

    /**
     * 开启一个连接
     *
     * @return 返回成功或者失败
     */
    @Override
    public boolean Connection() {

        //如果使用的是外部建立的连接就直接返回true
        if (!isUseConn) {
            return true;
        }

        boolean result = false;
        try {
            // Any previous socket is closed first so reconnecting does not leave it open.
            // Connection errors are swallowed and reported only as false.
            DisConnection();
            socket = new Socket(ipAddress, port);
            result = true;
        } catch (UnknownHostException e) {
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * 关闭该客户端与远程服务器的连接
     *
     * @return True表示断开成功 false表示断开失败
     */
    @Override
    public boolean DisConnection() {
        boolean result = false;
        try {
            if (null != socket) {
                socket.close(); //会自动关闭I/O流
            }
            // Reached only if close succeeded; if close throws, socket is kept and false is
            // returned.
            socket = null;
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发送数据-byte
     *
     * @param data 字符数组
     * @return True表示发送成功 false表示未发送
     * @throws Exception
     */
    @Override
    public boolean sendData(byte[] data) throws Exception {
        boolean result = false;
        DataOutputStream outputStream = null;
        try {
            // Null or empty data sends nothing and returns false without touching the socket.
            if (null != data && data.length > 0) {
                outputStream = new DataOutputStream(socket.getOutputStream());
                outputStream.write(data);//发送数据
                outputStream.flush();//刷新缓冲区
                result = true;
            }
        } catch (Exception e) {
            DisConnection();
            if (null != outputStream) {
                outputStream.close();
                outputStream = null;
            }
            throw e;
        }
        return result;
    }

    /**
     * 发送数据-string
     *
     * @param data 字符数据
     * @return True表示发送成功 false表示未发送
     * @throws Exception
     */
    @Override
    public boolean sendData(String data) throws Exception {
        boolean result = false;
        Writer writer = null;
        try {
            if (null != data && data.length() > 0) {
                // Encodes with the platform default charset and adds no terminator after the text.
                writer = new OutputStreamWriter(socket.getOutputStream());
                writer.write(data);//发送数据
                writer.flush();//刷新缓冲区
                result = true;
            }
        } catch (Exception e) {
            DisConnection();
            if (null != writer) {
                writer.close();
                writer = null;
            }
            throw e;
        }
        return result;
    }

    @Override
    public String receiveData() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        String str;
        StringBuilder result = new StringBuilder();
        // Reads until end of stream, so this blocks until the peer shuts down its output. Line
        // terminators are dropped, so lines are joined without separators, and an empty result
        // returns null.
        while ((str = in.readLine()) != null) {
            result.append(str);
        }
        if (result.length() > 0) {
            return result.toString();
        }
        return null;
    }

    @Override
    public byte[] receiveData(int length) throws Exception {
        if (length <= 0) {
            return null;
        }
        byte[] buffer = null;
        DataInputStream inputStream = null;
        try {
            int len = 0;
            int pos = 0;
            inputStream = getInputStream(length);
            buffer = new byte[length];
            // 读到流结束或缓冲区填满为止
            while (true) {
                // The loop ends when a read returns 0 or -1, or when a single read delivers all
                // length bytes. A read also returns 0 once pos reaches length, since nothing is
                // left to request. The buffer is always length bytes long, so if the stream ends
                // early its tail stays zero.
                len = inputStream.read(buffer, pos, length - pos);
                if (len <= 0) {
                    break;
                }
                pos += len;
                if (len >= length) {
                    break;
                }
            }
        } catch (Exception e) {//断开网络的连接
            this.DisConnection();
            buffer = null;
            throw e;
        }
        return buffer;
    }

    /**
     * 获取输入流
     *
     * @param length 需要接收的数据长度(不缓冲)
     * @return 包装后的输入流
     * @throws Exception
     */
    DataInputStream getInputStream(int length) throws Exception {
        DataInputStream inputStream = null;
        try {
            // Unbuffered, so no bytes past the requested length are taken from the socket and lost
            // with this wrapper.
            inputStream = new DataInputStream(socket.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            //关闭
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            throw e;
        }
        return inputStream;
    }
}
