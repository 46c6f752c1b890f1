/*
 * Carries the request body for creating a dataset canvas: the tables, the columns and whether to
 * publish, each checked by Bean Validation annotations. Setters return the instance so calls can
 * be chained, and toString builds its text through the getters.
 */
package com.zensadex.service.va.dto.dataset;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.io.Serializable;
import java.util.List;

import org.hibernate.validator.constraints.Range;

@Schema(description = "数据集画布数据接口参数(新增时使用)")
public class FeignDatasetCanvasSaveDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "数据表信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @Size(min = 1, max = 5, message = "数据表范围为1到5个")
    @NotNull(message = "数据表信息不能为空")
    @FastFailValid
    protected List<FeignDatasetCanvasDatatableDTO> datatables;

    /**
     * Only a lower bound applies here, so any non-empty list passes, however long.
     */
    @Schema(description = "字段信息", requiredMode = Schema.RequiredMode.REQUIRED)
    @Size(min = 1, message = "字段信息不能为空")
    @NotNull(message = "字段信息不能为空")
    @FastFailValid
    protected List<FeignDatasetCanvasColumnDTO> columns;

    @Schema(description = "发布状态 0-仅保存 1-保存并发布", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 0, max = 1, message = "发布状态有误")
    @NotNull(message = "发布状态不能为空")
    protected Integer status;

    public List<FeignDatasetCanvasDatatableDTO> getDatatables() {
        return this.datatables;
    }

    public List<FeignDatasetCanvasColumnDTO> getColumns() {
        return this.columns;
    }

    public Integer getStatus() {
        return this.status;
    }

    public FeignDatasetCanvasSaveDTO setDatatables(final List<FeignDatasetCanvasDatatableDTO> datatables) {
        this.datatables = datatables;
        return this;
    }

    public FeignDatasetCanvasSaveDTO setColumns(final List<FeignDatasetCanvasColumnDTO> columns) {
        this.columns = columns;
        return this;
    }

    public FeignDatasetCanvasSaveDTO setStatus(final Integer status) {
        this.status = status;
        return this;
    }

    @Override
    public String toString() {
        return "FeignDatasetCanvasSaveDTO(datatables=" + this.getDatatables() + ", columns=" + this.getColumns() + ", status=" + this.getStatus() + ")";
    }
}
