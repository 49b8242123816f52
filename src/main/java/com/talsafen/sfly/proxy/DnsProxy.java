package com.talsafen.sfly.proxy;

import android.net.VpnService;
import android.text.TextUtils;

import com.talsafen.sfly.config.ConfigManager;
import com.talsafen.sfly.data.parser.ServerConfigParser;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.vpn.LocalVpnService;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/**
 * The VPN's local DNS proxy, on 127.0.0.1:PORT (UDP), where the engine sends the tunnel's DNS.
 * A query for a domain on the config's block lists is answered NXDOMAIN at once: "ad_domains"
 * while ad-block is on, "bad_domains" while net security is on, "lock_domains" while the lock
 * rules apply (not VIP and unlocked); the ad and bad ones are reported as blocked, an ad also
 * counts as a blocked ad with its minute's record. Every other
 * query goes over TCP, on a socket the VPN protects, to the first server of the DNS setting
 * (VpnManager's DNS conf, "host" or "host:port"), and its answer goes back. Each looked-up domain
 * is reported with its query type.
 */
public class DnsProxy extends Thread {
    public static final int PORT = 8153;
    /** The ad record type of an ad network's domain (AdRecordAdapter's third type). */
    private static final int AD_TYPE_UNION = 3;

    private final VpnService service;
    private final DatagramSocket socket;
    private final List<String> adDomains;
    private final List<String> badDomains;
    private final List<String> lockDomains;
    private volatile boolean running = true;

    public DnsProxy(VpnService service, boolean unlock, boolean isVip) throws IOException {
        super("dns-proxy");
        this.service = service;
        ServerConfigParser config = new ServerConfigParser(VpnManager.getServerConfig());
        config.parse();
        adDomains = config.getList("ad_domains");
        badDomains = config.getList("bad_domains");
        lockDomains = config.getList("lock_domains");
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
    }

    public void terminate() {
        running = false;
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1500];
        while (running) {
            DatagramPacket query = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(query);
                byte[] answer = answer(Arrays.copyOf(query.getData(), query.getLength()));
                socket.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
            } catch (IOException e) {
                if (running) {
                    Logger.logD("dns proxy: " + e.getMessage());
                }
            }
        }
    }

    private byte[] answer(byte[] query) throws IOException {
        String domain = questionName(query);
        LocalVpnService.statDomain(domain, questionType(query));
        boolean ad = VpnManager.isAdOpen() && listed(domain, adDomains);
        boolean bad = VpnManager.isBadNetOpen() && listed(domain, badDomains);
        if (ad) {
            VpnManager.setAdBlockNum(VpnManager.getAdBlockNum() + 1);
            LocalVpnService.countAdByMin(AD_TYPE_UNION);
        }
        if (ad || bad) {
            LocalVpnService.adBlockDomain(domain);
            return nxdomain(query);
        }
        if (ConfigManager.getInstance().lockConfig.isLocked() && listed(domain, lockDomains)) {
            return nxdomain(query);
        }
        return forward(query);
    }

    private static boolean listed(String domain, List<String> list) {
        for (String entry : list) {
            if (domain.equals(entry) || domain.endsWith("." + entry)) {
                return true;
            }
        }
        return false;
    }

    private byte[] forward(byte[] query) throws IOException {
        String[] servers = TextUtils.isEmpty(VpnManager.getDnsConf()) ? new String[0] : VpnManager.getDnsConf().split(",");
        if (servers.length == 0) {
            return withRcode(query, 2);
        }
        String server = servers[0].trim();
        int colon = server.lastIndexOf(':');
        String host = colon > 0 ? server.substring(0, colon) : server;
        int port = colon > 0 ? Integer.parseInt(server.substring(colon + 1)) : 53;
        Socket upstream = new Socket();
        try {
            service.protect(upstream);
            upstream.connect(new InetSocketAddress(host, port), 5000);
            upstream.setSoTimeout(5000);
            DataOutputStream out = new DataOutputStream(upstream.getOutputStream());
            out.writeShort(query.length);
            out.write(query);
            out.flush();
            DataInputStream in = new DataInputStream(upstream.getInputStream());
            byte[] reply = new byte[in.readUnsignedShort()];
            in.readFully(reply);
            return reply;
        } catch (IOException e) {
            Logger.logD("dns upstream " + server + ": " + e);
            return withRcode(query, 2);
        } finally {
            upstream.close();
        }
    }

    /** The query's first question name, e.g. "ads.example.com". */
    private static String questionName(byte[] message) {
        StringBuilder name = new StringBuilder();
        int i = 12;
        while (i < message.length && message[i] != 0) {
            int len = message[i] & 0xff;
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(message, i + 1, Math.min(len, message.length - i - 1)));
            i += len + 1;
        }
        return name.toString().toLowerCase();
    }

    private static int questionType(byte[] message) {
        int i = 12;
        while (i < message.length && message[i] != 0) {
            i += (message[i] & 0xff) + 1;
        }
        return i + 2 < message.length ? ((message[i + 1] & 0xff) << 8) | (message[i + 2] & 0xff) : 0;
    }

    private static byte[] nxdomain(byte[] query) {
        return withRcode(query, 3);
    }

    /** The query turned into a reply with no answers and the given code (2 SERVFAIL, 3 NXDOMAIN). */
    private static byte[] withRcode(byte[] query, int rcode) {
        int end = 12;
        while (end < query.length && query[end] != 0) {
            end += (query[end] & 0xff) + 1;
        }
        byte[] reply = Arrays.copyOf(query, Math.min(end + 5, query.length));
        reply[2] = (byte) (0x80 | (query[2] & 0x01));
        reply[3] = (byte) (0x80 | rcode);
        for (int i = 6; i < 12; i++) {
            reply[i] = 0;
        }
        return reply;
    }
}
