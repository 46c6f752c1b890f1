/*
 * Maps a preset canvas size with its name, canvas type, width, height and sort value.
 * DashboardEntity refers to a row through canvasSizeId and also stores its own canvasType,
 * canvasWidth and canvasHeight. MyBatis-Plus generates the id at insert when it is null.
 * createTime and updateTime have no fill strategy, so MyBatis-Plus does not set them
 * automatically.
 */
package com.zensadex.server.va.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 仪表盘画布尺寸
 */
@Data
@Accessors(chain = true)
@TableName("dashboard_canvas_size")
public class DashboardCanvasSizeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键
     */
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long id;

    /**
     * 尺寸名称
     */
    @TableField("name")
    private String name;

    /**
     * 画布类型
     */
    @TableField("type")
    private Integer type;

    /**
     * 画布宽度
     */
    @TableField("canvas_width")
    private Integer canvasWidth;

    /**
     * 画布高度
     */
    @TableField("canvas_height")
    private Integer canvasHeight;

    /**
     * 排序
     */
    @TableField("sort")
    private Integer sort;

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
