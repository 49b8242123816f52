/*
 * Loads the "acl" list from VpnManager's server config the first time getInstance runs and keeps
 * it for the life of the process. Config changes after that point are not picked up. isInAcl is an
 * exact match against a package name.
 */
package com.talsafen.sfly.config;

import com.talsafen.sfly.data.parser.ServerConfigParser;
import com.talsafen.sfly.manager.VpnManager;

import java.util.List;

/**
 * The apps whose connections bypass the TCP proxy: the config's "acl" list.
 */
public class AclManager {
    private static AclManager instance;
    private final List<String> acl;

    private AclManager(List<String> acl) {
        this.acl = acl;
    }

    public static synchronized AclManager getInstance() {
        if (instance == null) {
            ServerConfigParser parser = new ServerConfigParser(VpnManager.getServerConfig());
            parser.parse();
            instance = new AclManager(parser.getList("acl"));
        }
        return instance;
    }

    public boolean isInAcl(String appName) {
        return acl.contains(appName);
    }
}
