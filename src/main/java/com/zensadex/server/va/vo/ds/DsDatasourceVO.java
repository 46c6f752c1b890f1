/*
 * Full detail view of one datasource. Compared with DsDatasourceOutVO, it adds the connection
 * configuration, custom properties, status and version string. connectRecipe and customProperties
 * are fastjson JSONObject maps, so this class does not fix their keys and callers read them by
 * name. Lombok derives equality from every field, including those maps.
 */
package com.zensadex.server.va.vo.ds;

import com.alibaba.fastjson.JSONObject;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 数据源详细信息
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据源详细信息")
public class DsDatasourceVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "id主键", example = "1000000000")
    private Long id;

    @Schema(description = "所属数据平台id", example = "1")
    private Long dataPlatformId;

    /**
     * 数据平台名称 (DbTypeEnum 的 value)
     */
    @Schema(description = "数据库类型", example = "MYSQL")
    private String dbType;

    @Schema(description = "数据源名称", example = "名称")
    private String name;

    /**
     * The codes listed here include 3; DsDataPlatformVO documents its own type with 1, 2 and 4,
     * and nothing here converts between the two.
     */
    @Schema(description = "数据源类型，1-关系型数据库，2-分析型数据库，3-对象存储，4-文件系统", example = "1")
    private Integer type;

    @Schema(description = "数据源描述信息", example = "描述")
    private String description;

    /**
     * A mutable fastjson map held by reference; the Lombok getter returns the same instance, so a
     * caller's edits change this VO.
     */
    @Schema(description = "数据源连接配置")
    private JSONObject connectRecipe;

    @Schema(description = "自定义配置包")
    private JSONObject customProperties;

    @Schema(description = "状态", example = "1")
    private Integer status;

    @Schema(description = "是否为模板资源：0-否 1-是", example = "0")
    private Integer templateResourceFlag;

    @Schema(description = "所属分组ID", example = "0")
    private Long pid;

    @Schema(description = "数据源对应的分组节点ID", example = "1000000000")
    private Long foldId;

    @Schema(description = "父级分组路径", example = "根目录")
    private String parentName;

    @Schema(description = "数据平台logo", example = "")
    private String logoUrl;

    /**
     * Free text such as 8.0.33; it is not parsed into numbers here.
     */
    @Schema(description = "数据库版本", example = "8.0.33")
    private String version;

    @Schema(description = "Excel/Csv连接选项")
    private DsExcelCsvOptionsVO excelCsvOptions;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;
}
