/*
 * Stand-in for pdnsd, the DNS cache daemon the app starts with a configuration file (an outside
 * program that no registry serves here). start() reads the file's server addresses the way pdnsd
 * would and keeps them as the servers in use; it caches and serves nothing.
 */
package pdnsd;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pdnsd {
    private static final Pattern IP = Pattern.compile("ip\\s*=\\s*([^;]+);");
    private static volatile List<String> servers = new ArrayList<String>();

    public static void start(File conf) throws IOException {
        List<String> found = new ArrayList<String>();
        Matcher m = IP.matcher(new String(Files.readAllBytes(conf.toPath()), StandardCharsets.UTF_8));
        while (m.find()) {
            for (String ip : m.group(1).split(",")) {
                found.add(ip.trim());
            }
        }
        servers = found;
    }

    public static List<String> servers() {
        return servers;
    }
}
