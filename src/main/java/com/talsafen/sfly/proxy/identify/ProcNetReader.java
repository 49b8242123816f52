package com.talsafen.sfly.proxy.identify;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the kernel's TCP socket tables (/proc/net/tcp and tcp6): each row's local port (hex, after
 * the colon of local_address) and its uid column.
 */
public class ProcNetReader {
    private static final String[] TABLES = {"/proc/net/tcp", "/proc/net/tcp6"};

    public void getTcpLocalPortUIDs(PortUidMap map) {
        for (String table : TABLES) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(table));
                try {
                    reader.readLine();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        String[] cols = line.trim().split("\\s+");
                        if (cols.length > 7) {
                            String local = cols[1];
                            int port = Integer.parseInt(local.substring(local.lastIndexOf(':') + 1), 16);
                            map.put(port, Integer.parseInt(cols[7]));
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
                // a table the system does not let us read adds nothing
            }
        }
    }
}
