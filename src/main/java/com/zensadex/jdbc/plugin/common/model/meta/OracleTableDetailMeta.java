/*
 * Holds a flat, mutable snapshot of one Oracle table's descriptive and storage statistics,
 * extending TableDetailMeta with private fields of its own. Every value is a boxed number or a
 * String with no initializer, and no constructor is declared, so each field starts null and stays
 * null until its setter is called. Callers fill the object through the setters in any order and
 * read it back through the matching getters, while toString renders every field in declaration
 * order. Nothing here fetches, converts or checks a value.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

/**
 * @description Oracle 增强的表详情信息
 **/

public class OracleTableDetailMeta extends TableDetailMeta {

    /**
     * The fields in this first group are private to this class, so the getters and setters below
     * read and write these copies only; no value is handed to or taken from TableDetailMeta by
     * this code.
     */
    private String tableName; //表名称
    private String tableType; //表类型
    private String remarks; //表解释
    private String tableComment; //表注释
    /**
     * Counts and sizes are Long rather than long, so a missing statistic is held as null instead
     * of a misleading 0; callers must null-check before unboxing, since an expression such as
     * getDataLength() + getIndexLength() throws NullPointerException when either value is unset.
     */
    private Long tableRows; // 表记录数
    private Long avgRowLength; // 平均行长度
    private Long dataLength; // 数据大小
    private Long maxDataLength; // 最大数据量
    private Long indexLength; // 索引大小
    private Long dataFree; // 数据碎片

    private String tableCatalog; // 库名称
    private String engine; // 表引擎
    /**
     * version is an Integer while dbVersion is a String; the two are separate fields and neither
     * is ever filled from the other.
     */
    private Integer version; // 版本
    private String rowFormat; // 行格式 oracle没有
    private String dbVersion; // 数据库版本
    /**
     * createTime, updateTime and checkTime keep whatever text the caller supplies, with no parsing
     * or format check, so any comparison a caller makes on them compares text, not points in time.
     */
    private String createTime; // 创建时间
    private String updateTime; // 修改时间
    private String checkTime; // 检测时间

    /**
     * owner is stored apart from tableCatalog, and neither is derived from the other, so a caller
     * may find one filled and the other null.
     */
    private String owner; // 模式/schema
    private String tablespace; // 表空间
    private String status; // 表的状态
    private Long blocks; //分配 给表的数据块
    private Long emptyBlocks;// 表中未用的数据块
    private Long avgSpace;//   表中的平均可用空间
    /**
     * avgRowLen is a separate field from avgRowLength above; setting one leaves the other
     * unchanged, so a caller that fills only one gets null from the other getter.
     */
    private Long avgRowLen;//   行的平均长度
    private Long sampleSize;//   样本的尺寸
    /**
     * lastAnalyzed is plain text like the time fields above and is never parsed here.
     */
    private String lastAnalyzed;//   最后分析日期
    /**
     * partitioned holds the raw string with nothing restricting it to YES or NO, so a check such
     * as "YES".equals(getPartitioned()) both compares the text and yields false when the value is
     * null.
     */
    private String partitioned;//   表是否已分区   (YES, NO)
    private String clusterOwner;//   包含该表对象的簇的所有者
    private String clusterName;//   包含该表对象的簇名称
    private String iotName;//   包含堆积IOT源数据对象的索引名，如果两种都有的话
    private Long initialExtent;//       初始数据区的尺寸(字节)
    private Long nextExtent;//       下一个数据区的尺寸(字节)
    private Long minExtents;//   最少数据区容量
    private Long  maxExtents;//   最大数据区容量
    /**
     * initialTrans and maxTrans are Integer while the extent fields are Long; no ordering between
     * minExtents and maxExtents, or between initialTrans and maxTrans, is enforced, so a minimum
     * above its maximum is stored exactly as given.
     */
    private Integer initialTrans;//   初始的事务数
    private Integer maxTrans;//   最大的事务数
    /**
     * percentUsed and percentAvailable are Double and have no range check, so any value, including
     * a negative one or NaN, is kept as passed in.
     */
    private Double percentUsed;//   为剩余空间is低于预定义的阀值PCTUSED
    private Double percentAvailable;//   比数据块最小化的剩余空间




    /**
     * Each getter returns its field exactly as stored, null included, with no default substituted.
     */
    public String getTableName() {
        return this.tableName;
    }

    public String getTableType() {
        return this.tableType;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String getTableComment() {
        return this.tableComment;
    }

    public Long getTableRows() {
        return this.tableRows;
    }

    public Long getAvgRowLength() {
        return this.avgRowLength;
    }

    public Long getDataLength() {
        return this.dataLength;
    }

    public Long getMaxDataLength() {
        return this.maxDataLength;
    }

    public Long getIndexLength() {
        return this.indexLength;
    }

    public Long getDataFree() {
        return this.dataFree;
    }

    public String getTableCatalog() {
        return this.tableCatalog;
    }

    public String getEngine() {
        return this.engine;
    }

    public Integer getVersion() {
        return this.version;
    }

    public String getRowFormat() {
        return this.rowFormat;
    }

    public String getDbVersion() {
        return this.dbVersion;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public String getCheckTime() {
        return this.checkTime;
    }

    public String getOwner() {
        return this.owner;
    }

    public String getTablespace() {
        return this.tablespace;
    }

    public String getStatus() {
        return this.status;
    }

    public Long getBlocks() {
        return this.blocks;
    }

    public Long getEmptyBlocks() {
        return this.emptyBlocks;
    }

    public Long getAvgSpace() {
        return this.avgSpace;
    }

    public Long getAvgRowLen() {
        return this.avgRowLen;
    }

    public Long getSampleSize() {
        return this.sampleSize;
    }

    public String getLastAnalyzed() {
        return this.lastAnalyzed;
    }

    public String getPartitioned() {
        return this.partitioned;
    }

    public String getClusterOwner() {
        return this.clusterOwner;
    }

    public String getClusterName() {
        return this.clusterName;
    }

    public String getIotName() {
        return this.iotName;
    }

    public Long getInitialExtent() {
        return this.initialExtent;
    }

    public Long getNextExtent() {
        return this.nextExtent;
    }

    public Long getMinExtents() {
        return this.minExtents;
    }

    public Long getMaxExtents() {
        return this.maxExtents;
    }

    public Integer getInitialTrans() {
        return this.initialTrans;
    }

    public Integer getMaxTrans() {
        return this.maxTrans;
    }

    public Double getPercentUsed() {
        return this.percentUsed;
    }

    public Double getPercentAvailable() {
        return this.percentAvailable;
    }

    /**
     * Each setter overwrites its field with the argument, null included, with no validation, so
     * calling the same setter twice keeps only the last value.
     */
    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    public void setTableType(final String tableType) {
        this.tableType = tableType;
    }

    public void setRemarks(final String remarks) {
        this.remarks = remarks;
    }

    public void setTableComment(final String tableComment) {
        this.tableComment = tableComment;
    }

    public void setTableRows(final Long tableRows) {
        this.tableRows = tableRows;
    }

    public void setAvgRowLength(final Long avgRowLength) {
        this.avgRowLength = avgRowLength;
    }

    public void setDataLength(final Long dataLength) {
        this.dataLength = dataLength;
    }

    public void setMaxDataLength(final Long maxDataLength) {
        this.maxDataLength = maxDataLength;
    }

    public void setIndexLength(final Long indexLength) {
        this.indexLength = indexLength;
    }

    public void setDataFree(final Long dataFree) {
        this.dataFree = dataFree;
    }

    public void setTableCatalog(final String tableCatalog) {
        this.tableCatalog = tableCatalog;
    }

    public void setEngine(final String engine) {
        this.engine = engine;
    }

    public void setVersion(final Integer version) {
        this.version = version;
    }

    public void setRowFormat(final String rowFormat) {
        this.rowFormat = rowFormat;
    }

    public void setDbVersion(final String dbVersion) {
        this.dbVersion = dbVersion;
    }

    public void setCreateTime(final String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(final String updateTime) {
        this.updateTime = updateTime;
    }

    public void setCheckTime(final String checkTime) {
        this.checkTime = checkTime;
    }

    public void setOwner(final String owner) {
        this.owner = owner;
    }

    public void setTablespace(final String tablespace) {
        this.tablespace = tablespace;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setBlocks(final Long blocks) {
        this.blocks = blocks;
    }

    public void setEmptyBlocks(final Long emptyBlocks) {
        this.emptyBlocks = emptyBlocks;
    }

    public void setAvgSpace(final Long avgSpace) {
        this.avgSpace = avgSpace;
    }

    public void setAvgRowLen(final Long avgRowLen) {
        this.avgRowLen = avgRowLen;
    }

    public void setSampleSize(final Long sampleSize) {
        this.sampleSize = sampleSize;
    }

    public void setLastAnalyzed(final String lastAnalyzed) {
        this.lastAnalyzed = lastAnalyzed;
    }

    public void setPartitioned(final String partitioned) {
        this.partitioned = partitioned;
    }

    public void setClusterOwner(final String clusterOwner) {
        this.clusterOwner = clusterOwner;
    }

    public void setClusterName(final String clusterName) {
        this.clusterName = clusterName;
    }

    public void setIotName(final String iotName) {
        this.iotName = iotName;
    }

    public void setInitialExtent(final Long initialExtent) {
        this.initialExtent = initialExtent;
    }

    public void setNextExtent(final Long nextExtent) {
        this.nextExtent = nextExtent;
    }

    public void setMinExtents(final Long minExtents) {
        this.minExtents = minExtents;
    }

    public void setMaxExtents(final Long maxExtents) {
        this.maxExtents = maxExtents;
    }

    public void setInitialTrans(final Integer initialTrans) {
        this.initialTrans = initialTrans;
    }

    public void setMaxTrans(final Integer maxTrans) {
        this.maxTrans = maxTrans;
    }

    public void setPercentUsed(final Double percentUsed) {
        this.percentUsed = percentUsed;
    }

    public void setPercentAvailable(final Double percentAvailable) {
        this.percentAvailable = percentAvailable;
    }

    /**
     * Builds one line naming the class and every field in declaration order, reading each through
     * its getter; string concatenation prints an unset field as null, e.g. "tableName=EMP,
     * tableType=null". super.toString() is not called, so nothing from TableDetailMeta appears,
     * and a field added to this class shows up here only if it is also added to this expression.
     */
    @Override
    public String toString() {
        return "OracleTableDetailMeta(tableName=" + this.getTableName() + ", tableType=" + this.getTableType() + ", remarks=" + this.getRemarks() + ", tableComment=" + this.getTableComment() + ", tableRows=" + this.getTableRows() + ", avgRowLength=" + this.getAvgRowLength() + ", dataLength=" + this.getDataLength() + ", maxDataLength=" + this.getMaxDataLength() + ", indexLength=" + this.getIndexLength() + ", dataFree=" + this.getDataFree() + ", tableCatalog=" + this.getTableCatalog() + ", engine=" + this.getEngine() + ", version=" + this.getVersion() + ", rowFormat=" + this.getRowFormat() + ", dbVersion=" + this.getDbVersion() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ", checkTime=" + this.getCheckTime() + ", owner=" + this.getOwner() + ", tablespace=" + this.getTablespace() + ", status=" + this.getStatus() + ", blocks=" + this.getBlocks() + ", emptyBlocks=" + this.getEmptyBlocks() + ", avgSpace=" + this.getAvgSpace() + ", avgRowLen=" + this.getAvgRowLen() + ", sampleSize=" + this.getSampleSize() + ", lastAnalyzed=" + this.getLastAnalyzed() + ", partitioned=" + this.getPartitioned() + ", clusterOwner=" + this.getClusterOwner() + ", clusterName=" + this.getClusterName() + ", iotName=" + this.getIotName() + ", initialExtent=" + this.getInitialExtent() + ", nextExtent=" + this.getNextExtent() + ", minExtents=" + this.getMinExtents() + ", maxExtents=" + this.getMaxExtents() + ", initialTrans=" + this.getInitialTrans() + ", maxTrans=" + this.getMaxTrans() + ", percentUsed=" + this.getPercentUsed() + ", percentAvailable=" + this.getPercentAvailable() + ")";
    }
}
