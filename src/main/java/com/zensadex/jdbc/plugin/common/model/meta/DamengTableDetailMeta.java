/*
 * Holds the table-level details of a Dameng table as a mutable bean; Lombok generates a getter and
 * a setter for each field below, plus a toString. All fields are boxed numbers or Strings, so an
 * unset value stays null rather than zero. The generated toString prints only these fields, since
 * @ToString without callSuper leaves out state inherited from TableDetailMeta.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class DamengTableDetailMeta extends TableDetailMeta {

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

    private Long emptyBlocks;

    private Long avgSpace;

    /**
     * avgRowLen and avgRowLength are separate properties with their own accessors, so setting one
     * leaves the other unchanged.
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
