/*
 * Holds table-level metadata for a PostgreSQL-style table as a mutable bean extending
 * TableDetailMeta: identity (name, schema, object id, owner), row count, type, ids of the toast
 * and parent relations, fill factor, access list, tablespace, sizes, encoding and timestamps.
 * Unlike the MySQL and ClickHouse variants it carries no column or foreign-key lists. All fields
 * start null and are set one by one through setters without validation; toString renders them in
 * declaration order.
 */
package com.zensadex.jdbc.plugin.common.model.meta;

/**
 * 表详细信息
 */
public class AmazonPostgresTableDetailMeta extends TableDetailMeta {

	/**
	 * 表名
	 */
	private String tableName;

	/**
	 * schemaName
	 */
	private String schemaName;

	/**
	 * OID值
	 */
	private Long objectId;

	/**
	 * 表所属用户
	 */
	private String owner;

	/**
	 * 数据行数
	 */
	private Long rowCount;

	/**
	 * 表类型
	 */
	private String tableType;

	/**
	 * 表中Toast子表对应的OID值
	 */
	private Long toastRelid;

	/**
	 * 上层表的OID值
	 */
	private Long inhParent;

	/**
	 * 是否存在OID列
	 */
	private Boolean hasOids;

	/**
	 * fillFactor
	 */
	private Integer fillFactor;

	/**
	 * acl
	 */
	private String acl;

	/**
	 * 表空间名称
	 */
	private String tablespaceName;

	/**
	 * 表注释
	 */
	private String tableComment;

	/**
	 * 表的数据长度
	 */
	private Long dataLength;

	/**
	 * 表的索引长度
	 */
	private Long indexLength;

	/**
	 * 数据库字符集
	 */
	private Integer databaseEncoding;

	/**
	 * 数据库字符集名称
	 */
	private String charsetName;

	/**
	 * 版本号
	 */
	private String version;

	/**
	 * 创建时间
	 */
	private String createTime;

	/**
	 * 更新时间
	 */
	private String updateTime;

	public String getTableName() {
		return this.tableName;
	}

	public String getSchemaName() {
		return this.schemaName;
	}

	/**
	 * Object ids are boxed Long values that stay null until set, so two of them must be compared
	 * with equals, not ==, since boxed values outside the small cached range are distinct objects.
	 */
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

	/**
	 * Boolean wrapper: an unset value is null, so a direct test such as if (meta.getHasOids())
	 * throws NullPointerException; Boolean.TRUE.equals(...) avoids that.
	 */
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

	/**
	 * The numeric encoding and charsetName are set independently; nothing here keeps them
	 * consistent, so a caller may see one filled and the other null.
	 */
	public Integer getDatabaseEncoding() {
		return this.databaseEncoding;
	}

	public String getCharsetName() {
		return this.charsetName;
	}

	/**
	 * Version is a String here, not an Integer as in the MySQL and ClickHouse variants, and is
	 * returned exactly as set.
	 */
	public String getVersion() {
		return this.version;
	}

	public String getCreateTime() {
		return this.createTime;
	}

	public String getUpdateTime() {
		return this.updateTime;
	}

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

	@Override
	public String toString() {
		// Concatenates every getter in declaration order; null fields print as "null", and nothing
		// from TableDetailMeta appears since super.toString is not called.
		return "AmazonPostgresTableDetailMeta(tableName=" + this.getTableName() + ", schemaName=" + this.getSchemaName() + ", objectId=" + this.getObjectId() + ", owner=" + this.getOwner() + ", rowCount=" + this.getRowCount() + ", tableType=" + this.getTableType() + ", toastRelid=" + this.getToastRelid() + ", inhParent=" + this.getInhParent() + ", hasOids=" + this.getHasOids() + ", fillFactor=" + this.getFillFactor() + ", acl=" + this.getAcl() + ", tablespaceName=" + this.getTablespaceName() + ", tableComment=" + this.getTableComment() + ", dataLength=" + this.getDataLength() + ", indexLength=" + this.getIndexLength() + ", databaseEncoding=" + this.getDatabaseEncoding() + ", charsetName=" + this.getCharsetName() + ", version=" + this.getVersion() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ")";
	}
}
