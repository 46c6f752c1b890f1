/*
 * SSH tunnel settings. useSshTunnel is a Boolean, so it can be null as well as true or false.
 */
package com.zensadex.jdbc.plugin.pool.model;

import lombok.Data;

/**
 * SSH 隧道配置
 */
@Data
public class SshConfigInfo {

    private Boolean useSshTunnel;

    private String sshHost;

    private Integer sshPort;

    private String sshUsername;

    private String sshPassword;

    /**
     * password | publickey
     */
    private String sshAuthMethod;
}
