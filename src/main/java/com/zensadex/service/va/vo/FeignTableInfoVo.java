/*
 * Carries the descriptive and size metadata of one database table as a serializable value object.
 * Lombok generates accessors, equals, hashCode and toString, and chained accessors make each
 * setter return the same instance, so a whole record can be filled in one expression.
 */
package com.zensadex.service.va.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 功能：数据表系统表信息类
 */
@Schema(description = "数据表")
@Data
@Accessors(chain = true)
public class FeignTableInfoVo implements Serializable {

    /**
     * Fixed at 1 so serialized forms stay compatible; it must be changed by hand if the fields
     * change incompatibly.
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
     * Counts and byte sizes here and below are held as text, so a caller needing arithmetic must
     * parse them and handle null or non-numeric values itself.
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
     * Timestamps are also plain strings, and this class enforces no format on them.
     */
    @Schema(description = "表创建时间", example = "字符串")
    private String createTime;

    @Schema(description = "表更新时间", example = "字符串")
    private String updateTime;

    @Schema(description = "表检查时间", example = "字符串")
    private String checkTime;
}
