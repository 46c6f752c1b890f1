/*
 * Maps one versioned configuration of a chart template, tied to its template through templateId.
 * config and mdSetting are JSON columns converted to typed lists by the named type handlers, while
 * mdConfig is mapped as a plain string with no conversion. autoResultMap = true makes MyBatis-Plus
 * build a result map that applies those handlers when rows are read; without it they apply only to
 * writes. version is text, so sorting on that column compares strings and puts "10" before "9".
 */
package com.zensadex.server.va.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.zensadex.server.va.handler.ChartTemplateConfigListTypeHandler;
import com.zensadex.server.va.handler.ChartTemplateMdSettingListTypeHandler;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateConfigVO;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateMdSettingVO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 图表模板版本
 */
@Data
@Accessors(chain = true)
@TableName(value = "chart_template_version", autoResultMap = true)
public class ChartTemplateVersionEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 图表模板ID
     */
    @TableField("template_id")
    private Long templateId;

    /**
     * 版本号
     */
    @TableField("version")
    private String version;

    /**
     * 配置项
     */
    @TableField(value = "config", typeHandler = ChartTemplateConfigListTypeHandler.class)
    private List<ChartTemplateConfigVO> config;

    /**
     * 维度和度量支持配置
     */
    @TableField("md_config")
    private String mdConfig;

    /**
     * 维度和度量设置
     */
    @TableField(value = "md_setting", typeHandler = ChartTemplateMdSettingListTypeHandler.class)
    private List<ChartTemplateMdSettingVO> mdSetting;

    /**
     * 创建时间
     */
    @TableField("create_time")
    private LocalDateTime createTime;

    /**
     * 更新时间
     */
    @TableField("update_time")
    private LocalDateTime updateTime;
}
