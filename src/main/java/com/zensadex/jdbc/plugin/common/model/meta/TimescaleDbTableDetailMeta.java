/*
 * Holds detail metadata for one table as plain mutable properties, on top of whatever
 * TableDetailMeta carries: names, owner, object IDs, sizes, storage options, encoding, comment and
 * timestamps. Callers fill it through the setters and read it back through the getters. No method
 * here validates, derives or links one value to another.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

/**
 * Every field is a wrapper type or a String, so null stands for a value that was never set;
 * nothing here supplies defaults.
 */
public class TimescaleDbTableDetailMeta extends TableDetailMeta {

    /* 表名称 */
    private String tableName;

    /* 所属模式名称 */
    private String schemaName;

    /* 表OID */
    private Long objectId;

    /* 表属主 */
    private String owner;

    /* 表行数 */
    private Long rowCount;

    /* 表类型 */
    private String tableType;

    /* 表toast关联ID */
    private Long toastRelid;

    /* 根据继承关系划分的父表ID */
    private Long inhParent;

    /* 表是否拥有OIDs */
    private Boolean hasOids;

    /* 表存储填充因子 */
    private Integer fillFactor;

    /* 显式的访问权限设置 */
    private String acl;

    /* 表空间名称 */
    private String tablespaceName;

    /* 表注释 */
    private String tableComment;

    /* 表数据大小 */
    private Long dataLength;

    /* 表索引大小 */
    private Long indexLength;

    /* 数据库编码 */
    private Integer databaseEncoding;

    /* 表字符集 */
    private String charsetName;

    /* 版本 */
    private String version;

    /* 创建时间 */
    private String createTime;

    /* 更新时间 */
    private String updateTime;

    public String getTableName() {
        return tableName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public Long getObjectId() {
        return objectId;
    }

    public String getOwner() {
        return owner;
    }

    public Long getRowCount() {
        return rowCount;
    }

    public String getTableType() {
        return tableType;
    }

    /**
     * toastRelid and inhParent are raw Long IDs; nothing here resolves them to names or checks
     * that they exist.
     */
    public Long getToastRelid() {
        return toastRelid;
    }

    public Long getInhParent() {
        return inhParent;
    }

    /**
     * Returns a Boolean rather than a boolean, so an unset value comes back as null, and unboxing
     * it in a condition throws NullPointerException.
     */
    public Boolean getHasOids() {
        return hasOids;
    }

    public Integer getFillFactor() {
        return fillFactor;
    }

    public String getAcl() {
        return acl;
    }

    public String getTablespaceName() {
        return tablespaceName;
    }

    public String getTableComment() {
        return tableComment;
    }

    /**
     * Data size and index size are stored separately, and either may be null; no total is kept
     * here.
     */
    public Long getDataLength() {
        return dataLength;
    }

    public Long getIndexLength() {
        return indexLength;
    }

    public Integer getDatabaseEncoding() {
        return databaseEncoding;
    }

    public String getCharsetName() {
        return charsetName;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Creation and update times are kept as Strings, so no date format is parsed or enforced, and
     * comparing them compares text.
     */
    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Setters return void, unlike the chained setters of the sql model classes, and store the
     * argument as given, including null.
     */
    public void setTableName(final String tableName) {
        this.tableName = tableName;
    }

    public void setSchemaName(final String schemaName) {
        this.schemaName = schemaName;
    }

    public void setObjectId(final Long objectId) {
        this.objectId = objectId;
    }

    public void setOwner(final String owner) {
        this.owner = owner;
    }

    public void setRowCount(final Long rowCount) {
        this.rowCount = rowCount;
    }

    public void setTableType(final String tableType) {
        this.tableType = tableType;
    }

    public void setToastRelid(final Long toastRelid) {
        this.toastRelid = toastRelid;
    }

    public void setInhParent(final Long inhParent) {
        this.inhParent = inhParent;
    }

    public void setHasOids(final Boolean hasOids) {
        this.hasOids = hasOids;
    }

    public void setFillFactor(final Integer fillFactor) {
        this.fillFactor = fillFactor;
    }

    public void setAcl(final String acl) {
        this.acl = acl;
    }

    public void setTablespaceName(final String tablespaceName) {
        this.tablespaceName = tablespaceName;
    }

    public void setTableComment(final String tableComment) {
        this.tableComment = tableComment;
    }

    public void setDataLength(final Long dataLength) {
        this.dataLength = dataLength;
    }

    public void setIndexLength(final Long indexLength) {
        this.indexLength = indexLength;
    }

    /**
     * The numeric encoding and the charset name are set independently; nothing keeps the two
     * consistent.
     */
    public void setDatabaseEncoding(final Integer databaseEncoding) {
        this.databaseEncoding = databaseEncoding;
    }

    public void setCharsetName(final String charsetName) {
        this.charsetName = charsetName;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public void setCreateTime(final String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(final String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Builds the text from the getters, so a subclass that overrides a getter changes this output;
     * only the fields declared in this class are listed, not those of TableDetailMeta.
     */
    @Override
    public String toString() {
        return "TimescaleDbTableDetailMeta(tableName=" + this.getTableName() + ", schemaName=" + this.getSchemaName() + ", objectId=" + this.getObjectId() + ", owner=" + this.getOwner() + ", rowCount=" + this.getRowCount() + ", tableType=" + this.getTableType() + ", toastRelid=" + this.getToastRelid() + ", inhParent=" + this.getInhParent() + ", hasOids=" + this.getHasOids() + ", fillFactor=" + this.getFillFactor() + ", acl=" + this.getAcl() + ", tablespaceName=" + this.getTablespaceName() + ", tableComment=" + this.getTableComment() + ", dataLength=" + this.getDataLength() + ", indexLength=" + this.getIndexLength() + ", databaseEncoding=" + this.getDatabaseEncoding() + ", charsetName=" + this.getCharsetName() + ", version=" + this.getVersion() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ")";
    }
}
