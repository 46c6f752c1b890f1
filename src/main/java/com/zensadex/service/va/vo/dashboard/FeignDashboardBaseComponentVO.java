/*
 * Returns one base dashboard component: its id, name, remark, numeric type, publish status and
 * default configuration object. The type and status are plain Integers whose meanings appear only
 * in the schema text. The config is held as a nested object. Chainable setters fill the fields,
 * and toString prints them through the getters.
 */
package com.zensadex.service.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;

import java.io.Serializable;

/**
 * 仪表盘基础组件返回信息
 */
@Schema(description = "仪表盘基础组件返回信息")
public class FeignDashboardBaseComponentVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id主键
     */
    @Getter
    @Schema(description = "id主键", example = "1000000000")
    private Long id;

    /**
     * 组件名称
     */
    @Getter
    @Schema(description = "组件名称", example = "名称")
    private String name;

    /**
     * 备注信息
     */
    @Getter
    @Schema(description = "备注信息", example = "字符串数据")
    private String description;

    /**
     * 组件类型 1-文字 2-图片 3-视频 4-网页 5-容器 6-轮播图 7-时间 8-圆形
     */
    @Getter
    @Schema(description = "组件类型 1-文字 2-图片 3-视频 4-网页 5-容器 6-轮播图 7-时间 8-圆形", example = "1")
    private Integer type;

    /**
     * 发布状态 0-未发布 1-已发布
     */
    @Getter
    @Schema(description = "发布状态 0-未发布 1-已发布", example = "0")
    private Integer publishStatus;

    /**
     * 组件默认配置
     */
    @Getter
    @Schema(description = "组件默认配置",
        example = "{\"id:\":\"11465456\",\"name\":\"test\"}")
    private FeignBaseComponentContentVO config;

    public FeignDashboardBaseComponentVO setId(Long id) {
        this.id = id;
        return this;
    }

    public FeignDashboardBaseComponentVO setName(String name) {
        this.name = name;
        return this;
    }

    public FeignDashboardBaseComponentVO setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Type codes per schema: 1 text, 2 image, 3 video, 4 web page, 5 container, 6 carousel, 7
     * time, 8 circle; the setter accepts any Integer, including null.
     */
    public FeignDashboardBaseComponentVO setType(Integer type) {
        this.type = type;
        return this;
    }

    /**
     * 0 means unpublished and 1 published; other values are stored unchanged.
     */
    public FeignDashboardBaseComponentVO setPublishStatus(Integer publishStatus) {
        this.publishStatus = publishStatus;
        return this;
    }

    /**
     * Keeps the reference passed in, so the caller and this object share one config instance.
     */
    public FeignDashboardBaseComponentVO setConfig(FeignBaseComponentContentVO config) {
        this.config = config;
        return this;
    }

    @Override
    public String toString() {
        return "FeignDashboardBaseComponentVO(id=" + this.getId() +
            ", name=" + this.getName() +
            ", description=" + this.getDescription() +
            ", type=" + this.getType() +
            ", publishStatus=" + this.getPublishStatus() +
            ", config=" + this.getConfig() + ")";
    }
}
