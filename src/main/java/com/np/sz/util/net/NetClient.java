package com.np.sz.util.net;

/**
 * Common contract for the TCP and UDP clients built by NetClientFactory. Connecting and
 * disconnecting report through a boolean, while sends and receives throw on failure.
 */
public abstract class NetClient {

    /**
     * 获取目标客户端IP地址
     *
     * @return 返回远程IP地址
     */
    abstract public String getIpAddress();

    abstract public boolean getIsConnection();

    /**
     * 连接远程主机，开启连接
     *
     * @return true表示连接成功，false表示连接失败
     */
    public boolean Connection() {
        // The default does no work and reports success. Clients that need a socket override it.
        return true;
    }

    /**
     * 断开与远程主机的连接
     *
     * @return true表示断开连接成功，false表示断连失败
     */
    abstract public boolean DisConnection();

    /**
     * 发送数据
     *
     * @param data 待发送的数据
     * @return true表示发送成功，false表示发送失败
     * @throws Exception
     */
    abstract public boolean sendData(byte[] data) throws Exception;

    abstract public boolean sendData(String data) throws Exception;

    /**
     * 接收数据
     * TCP使用的话，可以直接调用不需要控制缓冲区的长度
     *
     * @return 返回接收到的字符串
     * @throws Exception
     */
    abstract public String receiveData() throws Exception;

    /**
     * 接收数据
     * UDP使用的话，要控制好接收的缓冲区的长度
     *
     * @param length 需要接收的数据包大小
     * @return 返回长度为 length 的数据
     * @throws Exception
     */
    abstract public byte[] receiveData(int length) throws Exception;
}
