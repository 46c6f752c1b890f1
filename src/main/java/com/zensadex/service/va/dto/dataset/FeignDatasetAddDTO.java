/*
 * Holds the input for creating a dataset: a name, a group id, a type, an optional datasource and
 * status, a required description and optional canvas data. Bean Validation annotations state the
 * rules that a validating caller enforces. Lombok supplies getters plus equals, hashCode and
 * toString over all fields, and the hand-written setters return this so a request can be built in
 * one chain.
 */
package com.zensadex.service.va.dto.dataset;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * <p>文件名称: FeignDatasetAddDTO</p>
 * <p>内容摘要: 数据集新增参数</p>
 */
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
@Schema(description = "数据集(新增时使用)")
public class FeignDatasetAddDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Validated as non-blank and at most 128 characters, so a string of only spaces fails
     * NotBlank.
     */
    @Getter
    @Length(max = 128, message = "数据集名称不超过128字符")
    @NotBlank(message = "数据集名称不能为空")
    @Schema(description = "数据集名称:不超过128字符", example = "名称")
    private String name;

    @Getter
    @NotNull(message = "所属分组ID不能为空")
    @Schema(description = "所属分组ID", example = "1000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long pid;

    /**
     * Only 0 (SQL dataset) or 1 (canvas dataset) passes Range, and NotNull rejects a missing
     * value, so both 2 and null fail validation.
     */
    @Getter
    @NotNull(message = "数据集类型不能为空")
    @Schema(description = "数据集类型：0-SQL数据集，1-画布数据集", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 0, max = 1, message = "type有误")
    private Integer type;

    @Getter
    @Schema(description = "数据源id", example = "0", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long datasourceId;

    /**
     * Range accepts null, so leaving status unset passes validation, while a value that is set
     * must be 0 (pending release) or 1 (released).
     */
    @Getter
    @Range(min = 0, max = 1, message = "状态有误")
    @Schema(description = "0-待发布 1-已发布 默认为0", example = "0", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer status;

    /**
     * Validated as non-blank and at most 2000 characters, so an empty description is rejected even
     * though the other text fields are optional.
     */
    @Getter
    @Length(max = 2000, message = "备注信息：不超过2000字符")
    @NotBlank(message = "备注信息不能为空")
    @Schema(description = "备注信息：不超过2000字符", example = "字符串数据", requiredMode = Schema.RequiredMode.REQUIRED)
    private String description;

    /**
     * Carries the canvas data, and no annotation here requires it or links it to the value of
     * type.
     */
    @Getter
    @Schema(description = "画布数据")
    private FeignDatasetCanvasSaveDTO canvasSaveDTO;

    public FeignDatasetAddDTO setName(String name) {
        this.name = name;
        return this;
    }

    public FeignDatasetAddDTO setPid(Long pid) {
        this.pid = pid;
        return this;
    }

    public FeignDatasetAddDTO setType(Integer type) {
        this.type = type;
        return this;
    }

    public FeignDatasetAddDTO setDatasourceId(Long datasourceId) {
        this.datasourceId = datasourceId;
        return this;
    }

    public FeignDatasetAddDTO setStatus(Integer status) {
        this.status = status;
        return this;
    }

    public FeignDatasetAddDTO setDescription(String description) {
        this.description = description;
        return this;
    }

    public FeignDatasetAddDTO setCanvasSaveDTO(FeignDatasetCanvasSaveDTO canvasSaveDTO) {
        this.canvasSaveDTO = canvasSaveDTO;
        return this;
    }
}
