/*
 * A flat, mutable bean extending TableDetailMeta that stores detail values for a single table.
 * Each field gets a Lombok getter and setter. The class holds no logic, so any field not set by a
 * caller stays null.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The generated toString shows only the fields below and omits the inherited ones, since callSuper
 * is not enabled.
 */
@ToString
public class TdsqlaTableDetailMeta extends TableDetailMeta {

    @Getter
    @Setter
    private String tableName;

    @Getter
    @Setter
    private String schemaName;

    @Getter
    @Setter
    private Long objectId;

    @Getter
    @Setter
    private String owner;

    @Getter
    @Setter
    private Long rowCount;

    @Getter
    @Setter
    private String tableType;

    @Getter
    @Setter
    private Long toastRelid;

    @Getter
    @Setter
    private Long inhParent;

    /**
     * As a Boolean, hasOids has three states: null when unset, true or false otherwise.
     */
    @Getter
    @Setter
    private Boolean hasOids;

    @Getter
    @Setter
    private Integer fillFactor;

    @Getter
    @Setter
    private String acl;

    @Getter
    @Setter
    private String tablespaceName;

    @Getter
    @Setter
    private String tableComment;

    @Getter
    @Setter
    private Long dataLength;

    @Getter
    @Setter
    private Long indexLength;

    @Getter
    @Setter
    private Integer databaseEncoding;

    @Getter
    @Setter
    private String charsetName;

    @Getter
    @Setter
    private String version;

    @Getter
    @Setter
    private String createTime;

    @Getter
    @Setter
    private String updateTime;
}
