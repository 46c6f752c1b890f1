/*
 * Carries the host, port, user, database and table name that locate a table, with chainable
 * setters.
 */
package com.zensadex.server.va.dto;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 表所在的连接信息
 */
@Data
@Accessors(chain = true)
public class TableInfoDTO {

    private String host;

    private Integer port;

    private String username;

    private String dbName;

    private String tableName;
}
