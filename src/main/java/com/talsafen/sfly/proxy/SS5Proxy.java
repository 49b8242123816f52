/*
 * The server socket is bound in the constructor, so a bind failure throws there. run accepts until
 * terminate and gives each client its own thread running serve. serve walks the SOCKS5 greeting
 * and request, connects out, replies, then copies bytes both ways on two threads and finally
 * closes both sockets.
 */
package com.talsafen.sfly.proxy;

import android.net.VpnService;

import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.Logger;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * PC speed: a SOCKS5 server (no authentication, CONNECT only) on port 1400 of the phone's Wi-Fi
 * address. Each connection is relayed through a socket the VPN protects, so the PC's traffic
 * leaves by the phone's network.
 */
public class SS5Proxy extends Thread {
    public static final int PORT = 1400;

    private final VpnService service;
    private final ServerSocket server;
    /**
     * Volatile because terminate clears it from another thread; run checks it so that accept
     * errors caused by the close are not logged.
     */
    private volatile boolean running = true;

    public SS5Proxy(VpnService service) throws IOException {
        super("ss5-proxy");
        this.service = service;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(AppUtils.getIpAdd(service)), PORT));
    }

    public void terminate() {
        running = false;
        try {
            // Closing the server socket makes the blocked accept throw, and that is how run leaves
            // its loop.
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    @Override
    public void run() {
        while (running) {
            try {
                final Socket client = server.accept();
                new Thread("ss5-client") {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }.start();
            } catch (IOException e) {
                if (running) {
                    Logger.logV("SS5Proxy accept failed: " + e);
                }
            }
        }
    }

    private void serve(Socket client) {
        Socket target = null;
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            // Greeting is the version byte and a method count, e.g. 05 01 00 offers one method, 0
            // meaning no authentication.
            byte[] methods = new byte[2];
            in.readFully(methods);
            byte[] offered = new byte[methods[1] & 0xff];
            in.readFully(offered);
            // The offered methods are read before the version is checked; a client whose version
            // is not 5 gets no reply and is closed in finally.
            if (methods[0] != 5) {
                return;
            }
            boolean noAuth = false;
            for (byte method : offered) {
                noAuth |= method == 0;
            }
            // Answers 05 00 when method 0 is offered, otherwise 05 FF, no acceptable method, and
            // ends.
            out.write(new byte[] {5, (byte) (noAuth ? 0 : 0xff)});
            if (!noAuth) {
                return;
            }
            // Request header is version, command, reserved byte and address type (1 IPv4, 3 name
            // with a length byte, 4 IPv6); the two-byte port follows the address.
            byte[] request = new byte[4];
            in.readFully(request);
            String host;
            if (request[3] == 1 || request[3] == 4) {
                byte[] address = new byte[request[3] == 1 ? 4 : 16];
                in.readFully(address);
                host = InetAddress.getByAddress(address).getHostAddress();
            } else if (request[3] == 3) {
                byte[] name = new byte[in.readUnsignedByte()];
                in.readFully(name);
                host = new String(name, "US-ASCII");
            } else {
                reply(out, 8);
                return;
            }
            int port = in.readUnsignedShort();
            // The whole request is read before the command is checked; anything but CONNECT (1)
            // gets status 7, command not supported.
            if (request[1] != 1) {
                reply(out, 7);
                return;
            }
            target = new Socket();
            // Protected so the outgoing connection leaves outside the VPN's tunnel instead of
            // being routed back into it.
            service.protect(target);
            try {
                target.connect(new InetSocketAddress(host, port), 10000);
            } catch (IOException e) {
                // Any connect failure, including the 10-second timeout, is reported as status 5,
                // connection refused.
                reply(out, 5);
                return;
            }
            reply(out, 0);
            final InputStream fromTarget = target.getInputStream();
            final OutputStream toClient = out;
            final Socket targetSocket = target;
            // Target-to-client copying runs here while this thread copies client-to-target. When
            // the target side ends, the helper closes the client, which makes the other copy's
            // read fail and return.
            Thread back = new Thread("ss5-relay") {
                @Override
                public void run() {
                    relay(fromTarget, toClient);
                    close(client);
                }
            };
            back.start();
            relay(in, target.getOutputStream());
            // Half-closes toward the target once the client stops sending, so the target sees end
            // of stream but can still answer. join then waits for that answer before finally
            // closes both sockets.
            targetSocket.shutdownOutput();
            back.join();
        } catch (IOException | InterruptedException e) {
            Logger.logV("SS5Proxy connection ended: " + e);
        } finally {
            close(target);
            close(client);
        }
    }

    /** A reply with the given status and an empty IPv4 bound address. */
    private static void reply(OutputStream out, int status) throws IOException {
        out.write(new byte[] {5, (byte) status, 0, 1, 0, 0, 0, 0, 0, 0});
        out.flush();
    }

    private static void relay(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // one side closed
        }
    }

    private static void close(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }
}
