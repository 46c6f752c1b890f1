/*
 * MyBatis-Plus entity for the worksheet table: a chart definition tied to a folder node, a dataset
 * and a datasource, plus the chart template and template version it was built from. Each
 * configuration column is stored as JSON and converted to or from a fastjson JSONArray or
 * JSONObject by FastjsonTypeHandler. autoResultMap = true makes MyBatis-Plus build a result map
 * that applies those handlers when its generated selects read rows; without it, these fields would
 * not be converted on reads. The audit columns carry FieldFill marks for automatic filling.
 */
package com.zensadex.server.va.entity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.handlers.FastjsonTypeHandler;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 工作表
 */
@Data
@Accessors(chain = true)
@TableName(value = "worksheet", autoResultMap = true)
public class WorksheetEntity implements Serializable {

    /**
     * Fixed at 1 so that serialized instances stay readable while compatible fields are added.
     * Change it only when old serialized forms must be rejected.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 所属分组节点ID(worksheet_fold.id)
     */
    @TableField("folder_id")
    private Long folderId;

    /**
     * 数据集ID
     */
    @TableField("dataset_id")
    private Long datasetId;

    /**
     * 数据源ID
     */
    @TableField("datasource_id")
    private Long datasourceId;

    /**
     * 工作表名称
     */
    @TableField("title")
    private String title;

    /**
     * 备注
     */
    @TableField("description")
    private String description;

    /**
     * 发布状态：0-待发布 1-已发布
     */
    @TableField("publish_status")
    private Integer publishStatus;

    /**
     * 图表模板ID
     */
    @TableField("template_id")
    private Long templateId;

    /**
     * 图表模板版本ID
     */
    @TableField("template_version_id")
    private Long templateVersionId;

    /**
     * 图表模板名称
     */
    @TableField("template_name")
    private String templateName;

    /**
     * 图表模板版本号
     */
    @TableField("version")
    private String version;

    /**
     * 筛选器配置
     */
    @TableField(value = "filter_setting", typeHandler = FastjsonTypeHandler.class)
    private JSONArray filterSetting;

    /**
     * 图表注释配置
     */
    @TableField(value = "chart_annotation_config", typeHandler = FastjsonTypeHandler.class)
    private JSONArray chartAnnotationConfig;

    /**
     * 数据限制配置
     */
    @TableField(value = "data_limit", typeHandler = FastjsonTypeHandler.class)
    private JSONArray dataLimit;

    /**
     * 图表样式配置
     */
    @TableField(value = "style_setting", typeHandler = FastjsonTypeHandler.class)
    private JSONArray styleSetting;

    /**
     * 图表数据配置
     */
    @TableField(value = "chart_data_config", typeHandler = FastjsonTypeHandler.class)
    private JSONObject chartDataConfig;

    /**
     * 维度度量配置
     */
    @TableField(value = "work_sheet_md_config", typeHandler = FastjsonTypeHandler.class)
    private JSONArray workSheetMdConfig;

    /**
     * 字段配置
     */
    @TableField(value = "columns", typeHandler = FastjsonTypeHandler.class)
    private JSONArray columns;

    /**
     * 维度字段
     */
    @TableField(value = "dimension_columns", typeHandler = FastjsonTypeHandler.class)
    private JSONObject dimensionColumns;

    /**
     * 度量字段
     */
    @TableField(value = "measure_columns", typeHandler = FastjsonTypeHandler.class)
    private JSONObject measureColumns;

    /**
     * 值字段
     */
    @TableField(value = "value_columns", typeHandler = FastjsonTypeHandler.class)
    private JSONObject valueColumns;

    /**
     * 标记配置
     */
    @TableField(value = "mark_config", typeHandler = FastjsonTypeHandler.class)
    private JSONArray markConfig;

    /**
     * 是否为模板资源：0-否 1-是
     */
    @TableField("template_resource_flag")
    private Integer templateResourceFlag;

    /**
     * 创建人
     */
    @TableField(value = "create_by", fill = FieldFill.INSERT)
    private Long createBy;

    /**
     * 创建时间
     */
    @TableField(value = "create_time", fill = FieldFill.INSERT)
    private LocalDateTime createTime;

    /**
     * 更新人
     */
    @TableField(value = "update_by", fill = FieldFill.INSERT_UPDATE)
    private Long updateBy;

    /**
     * 更新时间
     */
    @TableField(value = "update_time", fill = FieldFill.INSERT_UPDATE)
    private LocalDateTime updateTime;
}
