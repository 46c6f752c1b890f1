/*
 * Holds the table-level details of a DB2 table as a mutable bean whose getters, setters and
 * toString are generated by Lombok. Its fields match the Dameng bean except that it has no
 * emptyBlocks. Unset values stay null because every field is boxed or a String, and toString
 * covers only the fields declared here.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class Db2TableDetailMeta extends TableDetailMeta {

    private String tableName;

    private String tableType;

    private String remarks;

    private String tableComment;

    private Long tableRows;

    private Long avgRowLength;

    private Long dataLength;

    private Long maxDataLength;

    private Long indexLength;

    private Long dataFree;

    private String tableCatalog;

    private String engine;

    private Integer version;

    private String rowFormat;

    private String dbVersion;

    private String createTime;

    private String updateTime;

    private String checkTime;

    private String owner;

    private String tablespace;

    private String status;

    private Long blocks;

    private Long avgSpace;

    /**
     * avgRowLen is a separate property from avgRowLength above, with its own accessors.
     */
    private Long avgRowLen;

    private Long sampleSize;

    private String lastAnalyzed;

    private String partitioned;

    private String clusterOwner;

    private String clusterName;

    private String iotName;

    private Long initialExtent;

    private Long nextExtent;

    private Long minExtents;

    private Long maxExtents;

    private Integer initialTrans;

    private Integer maxTrans;

    private Double percentUsed;

    private Double percentAvailable;

}
