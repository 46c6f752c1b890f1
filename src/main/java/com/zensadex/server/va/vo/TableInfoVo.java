/*
 * Carries one database table's metadata for the API schema, holding every attribute, including
 * counts, sizes and timestamps, as a String. Lombok @Data generates accessors, equals, hashCode
 * and toString, and chained setters return the instance.
 */
package com.zensadex.server.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 数据表
 */
@Data
@Schema(description = "数据表")
@Accessors(chain = true)
public class TableInfoVo implements Serializable {

    /**
     * A fixed serial version keeps serialized instances compatible across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "数据源类型", example = "字符串")
    private String dbType;

    @Schema(description = "数据库名", example = "字符串")
    private String database;

    @Schema(description = "表名", example = "字符串")
    private String tableName;

    @Schema(description = "表注释", example = "字符串")
    private String tableComment;

    /**
     * Row counts and the length and free-space figures below are text, so no numeric range is
     * enforced here and callers must parse them before arithmetic.
     */
    @Schema(description = "表行数", example = "字符串")
    private String tableRows;

    @Schema(description = "平均行长度", example = "字符串")
    private String avgRowLength;

    @Schema(description = "数据长度", example = "字符串")
    private String dataLength;

    @Schema(description = "最大数据长度", example = "字符串")
    private String maxDataLength;

    @Schema(description = "索引长度", example = "字符串")
    private String indexLength;

    @Schema(description = "可用空间", example = "字符串")
    private String dataFree;

    @Schema(description = "创建选项", example = "字符串")
    private String tableCatalog;

    @Schema(description = "表类型", example = "字符串")
    private String tableType;

    @Schema(description = "表引擎", example = "字符串")
    private String engine;

    @Schema(description = "表版本", example = "字符串")
    private String version;

    @Schema(description = "表格式", example = "字符串")
    private String rowFormat;

    @Schema(description = "表字符集", example = "字符串")
    private String tableCollation;

    /**
     * Times are plain strings, so their format is whatever the producer writes.
     */
    @Schema(description = "表创建时间", example = "字符串")
    private String createTime;

    @Schema(description = "表更新时间", example = "字符串")
    private String updateTime;

    @Schema(description = "表检查时间", example = "字符串")
    private String checkTime;

}
