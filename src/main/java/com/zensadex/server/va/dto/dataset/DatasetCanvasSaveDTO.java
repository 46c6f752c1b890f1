/*
 * Holds the request body for creating a canvas dataset: basic info, one to five data tables,
 * optional table relationships, at least one output column, and whether to publish at once. The
 * fields are protected so that DatasetCanvasOverviewDTO inherits them and can add preview options.
 * Validation fails if basicInfo, datatables, columns or status is null. It also fails if
 * datatables holds 0 or 6 entries, if columns is empty, or if status is anything but 0 or 1.
 */
package com.zensadex.server.va.dto.dataset;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Range;

/**
 * 数据集画布数据接口参数（新增时使用）
 *
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
@Schema(description = "数据集画布数据接口参数(新增时使用)")
public class DatasetCanvasSaveDTO implements Serializable {

    /**
     * Fixed serialization identity, shared by the preview subclass through inheritance.
     */
    private static final long serialVersionUID = 1L;

    @Schema(description = "基础信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "基础信息不能为空")
    @Valid
    protected DatasetCanvasBasicInfoDTO basicInfo;

    /**
     * 数据表
     */
    @Schema(description = "数据表信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @Size(min = 1, max = 5, message = "数据表范围为1到5个")
    @NotNull(message = "数据表信息不能为空")
    @FastFailValid
    protected List<DatasetCanvasDatatableDTO> datatables;

    /**
     * 关联关系
     */
    @Schema(description = "关联关系信息", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @FastFailValid
    protected List<DatasetCanvasRelationshipDTO> relationships;

    /**
     * 字段
     */
    @Schema(description = "字段信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @Size(min = 1, message = "字段信息不能为空")
    @NotNull(message = "字段信息不能为空")
    @FastFailValid
    protected List<DatasetCanvasColumnDTO> columns;

    /**
     * 发布状态 0-仅保存 1-保存并发布
     */
    @Schema(description = "发布状态 0-仅保存 1-保存并发布", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 0, max = 1, message = "发布状态有误")
    @NotNull(message = "发布状态不能为空")
    protected Integer status;


}
