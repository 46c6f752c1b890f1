/*
 * Holds a flat, mutable snapshot of one PostgreSQL-style table's catalog details, such as object
 * id, owner, tablespace, sizes, encoding and comment, extending TableDetailMeta with private
 * fields of its own. Each field starts null and is set and read only through its plain setter and
 * getter, in any order, with no conversion or checking. toString prints every field in declaration
 * order.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

/**
 * @description PolarPostgres 增强的表详情信息
 **/

public class PolarPostgresTableDetailMeta extends TableDetailMeta {

    /**
     * tableName and schemaName are stored separately and never joined here, so a caller needing a
     * schema-qualified name must combine the two itself.
     */
    private String tableName; //表名称pg_class_relname
    private String schemaName; //模式名称 pg_namespace nspname
    /**
     * objectId, toastRelid and inhParent are independent Longs; nothing links toastRelid or
     * inhParent to objectId, and each is null until set.
     */
    private Long objectId;//ID oid
    private String owner;//Owner
    private Long rowCount;//Row Count
    private String tableType; //表类型
    private Long toastRelid;//toast表的oid
    private Long inhParent;//继承的父表
    /**
     * hasOids is a Boolean with three states, so if (getHasOids()) throws NullPointerException
     * when it is unset, while Boolean.TRUE.equals(getHasOids()) treats null as false.
     */
    private Boolean hasOids;//Has OIDs
    /**
     * fillFactor is an Integer with no range check, so any value is stored as given.
     */
    private Integer fillFactor;//fill因子
    private String acl;//权限
    private String tablespaceName;//Tablespace 名称
    private String tableComment;//表注释 pg_description obj_description(oid)
    private Long dataLength;//存储大小
    private Long indexLength;//索引大小
    /**
     * databaseEncoding is an Integer and charsetName a String; neither is derived from the other,
     * so a caller can see one filled and the other null.
     */
    private Integer databaseEncoding;//数据库编码
    private String charsetName;//字符集名称
    /**
     * version is a String, so its value is kept as text and never parsed into a number here.
     */
    private String version; // 版本
    private String createTime; // 创建时间
    private String updateTime; // 修改时间

    /**
     * Getters return stored values unchanged, null when unset, with no default substituted.
     */
    public String getTableName() {
        return this.tableName;
    }

    public String getSchemaName() {
        return this.schemaName;
    }

    public Long getObjectId() {
        return this.objectId;
    }

    public String getOwner() {
        return this.owner;
    }

    public Long getRowCount() {
        return this.rowCount;
    }

    public String getTableType() {
        return this.tableType;
    }

    public Long getToastRelid() {
        return this.toastRelid;
    }

    public Long getInhParent() {
        return this.inhParent;
    }

    public Boolean getHasOids() {
        return this.hasOids;
    }

    public Integer getFillFactor() {
        return this.fillFactor;
    }

    public String getAcl() {
        return this.acl;
    }

    public String getTablespaceName() {
        return this.tablespaceName;
    }

    public String getTableComment() {
        return this.tableComment;
    }

    public Long getDataLength() {
        return this.dataLength;
    }

    public Long getIndexLength() {
        return this.indexLength;
    }

    public Integer getDatabaseEncoding() {
        return this.databaseEncoding;
    }

    public String getCharsetName() {
        return this.charsetName;
    }

    public String getVersion() {
        return this.version;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    /**
     * Setters assign the argument directly with no validation or copying; a later call replaces an
     * earlier value, and null clears the field.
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
     * Joins every field in declaration order through its getter; unset fields print as null, and
     * super.toString() is not called, so nothing from TableDetailMeta is shown. A field added to
     * the class must also be added here to appear.
     */
    @Override
    public String toString() {
        return "PolarPostgresTableDetailMeta(tableName=" + this.getTableName() + ", schemaName=" + this.getSchemaName() + ", objectId=" + this.getObjectId() + ", owner=" + this.getOwner() + ", rowCount=" + this.getRowCount() + ", tableType=" + this.getTableType() + ", toastRelid=" + this.getToastRelid() + ", inhParent=" + this.getInhParent() + ", hasOids=" + this.getHasOids() + ", fillFactor=" + this.getFillFactor() + ", acl=" + this.getAcl() + ", tablespaceName=" + this.getTablespaceName() + ", tableComment=" + this.getTableComment() + ", dataLength=" + this.getDataLength() + ", indexLength=" + this.getIndexLength() + ", databaseEncoding=" + this.getDatabaseEncoding() + ", charsetName=" + this.getCharsetName() + ", version=" + this.getVersion() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ")";
    }
}
