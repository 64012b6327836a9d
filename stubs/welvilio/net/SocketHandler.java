/*
 * 代替：welvilio SDK 的 SocketHandler（原件在 so 里钩住 send()/recv()/close()，未随应用带来）。
 * JVM 上的钩子是 Socket.setSocketImplFactory：进程里新建的客户端 socket 都经 HookSocketImpl（在 SocketChannel 上收发），
 * 连接、发送、接收、关闭各报一个 SocketEventData（连接交 TcpHandler，其余交这里）给 NetEventRecorder。
 */
package welvilio.net;

import com.welvilio.net.format.SocketEventData;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketImpl;
import java.net.SocketImplFactory;
import java.net.SocketTimeoutException;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import welvilio.foreground.ForegroundMonitor2;

final class SocketHandler {
    private static volatile NetEventRecorder recorder;
    private static boolean factorySet;
    private static final AtomicInteger socketIds = new AtomicInteger(100);

    SocketHandler(NetEventRecorder recorder) {
        SocketHandler.recorder = recorder;
    }

    /** 装上 socket 钩子；进程里已装过（工厂只能设一次）也算装上 */
    static synchronized boolean install() {
        if (!factorySet) {
            try {
                Socket.setSocketImplFactory(new SocketImplFactory() {
                    public SocketImpl createSocketImpl() {
                        return new HookSocketImpl();
                    }
                });
            } catch (SocketException e) {
                // 工厂已由先前装载的钩子设好
            } catch (IOException e) {
                return false;
            }
            factorySet = true;
        }
        return true;
    }

    static void onData(SocketEventData data) {
        NetEventRecorder current = recorder;
        if (current != null && NetHookCapturer.isInstalled()) {
            current.onSocketEvent(data);
        }
    }

    private static long nowUs() {
        return System.currentTimeMillis() * 1000L;
    }

    /** IPv4 地址，网络字节序 */
    private static int ip(InetAddress address) {
        byte[] b = address == null ? null : address.getAddress();
        return b == null || b.length != 4 ? 0 : (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    private static final class HookSocketImpl extends SocketImpl {
        private final int id = socketIds.incrementAndGet();
        private SocketChannel channel;
        private Socket socket;

        private SocketEventData event(int type, long startUs, int errCode, byte[] content) {
            return new SocketEventData(type, id, ip(socket.getLocalAddress()), localport, ip(address), port, startUs,
                    nowUs(), errCode, content, ForegroundMonitor2.getInstance().isInBackground());
        }

        @Override
        protected void create(boolean stream) throws IOException {
            channel = SocketChannel.open();
            socket = channel.socket();
        }

        @Override
        protected void connect(String host, int port) throws IOException {
            connect(new InetSocketAddress(host, port), 0);
        }

        @Override
        protected void connect(InetAddress address, int port) throws IOException {
            connect(new InetSocketAddress(address, port), 0);
        }

        @Override
        protected void connect(SocketAddress endpoint, int timeout) throws IOException {
            InetSocketAddress remote = (InetSocketAddress) endpoint;
            address = remote.getAddress();
            port = remote.getPort();
            long start = nowUs();
            try {
                socket.connect(endpoint, timeout);
            } catch (IOException e) {
                TcpHandler.onConnect(event(3, start, e instanceof SocketTimeoutException ? 110 : 111, null));
                throw e;
            }
            localport = socket.getLocalPort();
            TcpHandler.onConnect(event(2, start, 0, null));
        }

        @Override
        protected void bind(InetAddress host, int port) throws IOException {
            socket.bind(new InetSocketAddress(host, port));
            localport = socket.getLocalPort();
        }

        @Override
        protected void listen(int backlog) throws IOException {
            throw new SocketException("client socket only");
        }

        @Override
        protected void accept(SocketImpl s) throws IOException {
            throw new SocketException("client socket only");
        }

        @Override
        protected InputStream getInputStream() throws IOException {
            return new FilterInputStream(socket.getInputStream()) {
                @Override
                public int read() throws IOException {
                    byte[] one = new byte[1];
                    return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    long start = nowUs();
                    int n = in.read(b, off, len);
                    if (n > 0) {
                        onData(event(7, start, 0, Arrays.copyOfRange(b, off, off + n)));
                    }
                    return n;
                }
            };
        }

        @Override
        protected OutputStream getOutputStream() throws IOException {
            return new FilterOutputStream(socket.getOutputStream()) {
                @Override
                public void write(int b) throws IOException {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    long start = nowUs();
                    out.write(b, off, len);
                    onData(event(5, start, 0, Arrays.copyOfRange(b, off, off + len)));
                }
            };
        }

        @Override
        protected int available() throws IOException {
            return socket.getInputStream().available();
        }

        @Override
        protected void close() throws IOException {
            if (channel != null && channel.isOpen()) {
                long start = nowUs();
                boolean connected = socket.isConnected();
                channel.close();
                if (connected) {
                    onData(event(9, start, 0, null));
                }
            }
        }

        @Override
        protected void shutdownInput() throws IOException {
            socket.shutdownInput();
        }

        @Override
        protected void shutdownOutput() throws IOException {
            socket.shutdownOutput();
        }

        @Override
        protected void sendUrgentData(int data) throws IOException {
            socket.sendUrgentData(data);
        }

        @Override
        public void setOption(int optID, Object value) throws SocketException {
            switch (optID) {
                case TCP_NODELAY:
                    socket.setTcpNoDelay((Boolean) value);
                    break;
                case SO_TIMEOUT:
                    socket.setSoTimeout((Integer) value);
                    break;
                case SO_KEEPALIVE:
                    socket.setKeepAlive((Boolean) value);
                    break;
                case SO_LINGER:
                    socket.setSoLinger(value instanceof Integer, value instanceof Integer ? (Integer) value : 0);
                    break;
                case SO_SNDBUF:
                    socket.setSendBufferSize((Integer) value);
                    break;
                case SO_RCVBUF:
                    socket.setReceiveBufferSize((Integer) value);
                    break;
                case SO_REUSEADDR:
                    socket.setReuseAddress((Boolean) value);
                    break;
                default:
                    throw new SocketException("option " + optID);
            }
        }

        @Override
        public Object getOption(int optID) throws SocketException {
            switch (optID) {
                case TCP_NODELAY:
                    return socket.getTcpNoDelay();
                case SO_TIMEOUT:
                    return socket.getSoTimeout();
                case SO_KEEPALIVE:
                    return socket.getKeepAlive();
                case SO_LINGER:
                    return socket.getSoLinger() < 0 ? (Object) Boolean.FALSE : socket.getSoLinger();
                case SO_SNDBUF:
                    return socket.getSendBufferSize();
                case SO_RCVBUF:
                    return socket.getReceiveBufferSize();
                case SO_REUSEADDR:
                    return socket.getReuseAddress();
                case SO_BINDADDR:
                    return socket.getLocalAddress();
                default:
                    throw new SocketException("option " + optID);
            }
        }
    }
}
