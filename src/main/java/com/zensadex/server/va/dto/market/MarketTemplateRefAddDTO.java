/*
 * Carries the fields of a request to add a market template reference: a name, a description and
 * four lists of ids for datasources, datasets, worksheets and dashboards. Jakarta Bean Validation
 * annotations state the input rules, and Swagger schema annotations describe the fields for
 * OpenAPI. Setters return the instance, so a request can be built in one chained expression.
 * equals, hashCode and toString all read every one of the six fields through the getters, and
 * canEqual keeps equality symmetric when a subclass is involved. The class is Serializable with a
 * fixed version id.
 */
package com.zensadex.server.va.dto.market;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

import org.hibernate.validator.constraints.Length;

/**
 * 模板引用记录
 */
@Schema(description = "市场模板引用记录新增参数")
public class MarketTemplateRefAddDTO implements Serializable {
    /**
     * A fixed version id stops Java serialization from computing one from the class shape, so
     * streams written earlier still match this class as long as the field layout stays compatible;
     * changing fields in a way that breaks that layout while keeping 1L makes deserialization fail
     * or lose data.
     */
    private static final long serialVersionUID = 1L;

    // 引用的名称
    @Schema(description = "引用名称 (不超过32个字符)", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotBlank(message = "引用的名称不能为空")
    @Length(max = 32, message = "引用名称不超过32个字符")
    private String name;

    // 引用的描述
    @Schema(description = "引用描述", example = "字符串数据", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotNull(message = "引用描述不能为空")
    private String description;

    // 数据源Id的集合
    @NotNull(message = "数据源Id集合不能为空")
    @Schema(description = "数据源Id集合", example = "[1000000000]")
    private List<Long> datasourceIds;

    // 数据集Id的集合
    @NotNull(message = "数据集Id集合不能为空")
    @Schema(description = "数据集Id集合", example = "[1000000000]")
    private List<Long> datasetIds;

    // 工作表Id的集合
    @Schema(description = "工作表Id集合", example = "[1000000000]")
    private List<Long> worksheetIds;

    // 仪表盘Id的集合
    @NotNull(message = "仪表盘Id集合不能为空")
    @Schema(description = "仪表盘Id集合", example = "[100000")
    private List<Long> dashboardIds;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Long> getDatasourceIds() {
        return datasourceIds;
    }

    public List<Long> getDatasetIds() {
        return datasetIds;
    }

    public List<Long> getWorksheetIds() {
        return worksheetIds;
    }

    public List<Long> getDashboardIds() {
        return dashboardIds;
    }

    /**
     * Each setter stores the value as given, with no checks, and returns this, so calls can be
     * chained, for example new MarketTemplateRefAddDTO().setName(n).setDescription(d); the
     * annotation rules apply only when a validator is run on the finished object.
     */
    public MarketTemplateRefAddDTO setName(final String name) {
        this.name = name;
        return this;
    }

    public MarketTemplateRefAddDTO setDescription(final String description) {
        this.description = description;
        return this;
    }

    public MarketTemplateRefAddDTO setDatasourceIds(final List<Long> datasourceIds) {
        this.datasourceIds = datasourceIds;
        return this;
    }

    public MarketTemplateRefAddDTO setDatasetIds(final List<Long> datasetIds) {
        this.datasetIds = datasetIds;
        return this;
    }

    public MarketTemplateRefAddDTO setWorksheetIds(final List<Long> worksheetIds) {
        this.worksheetIds = worksheetIds;
        return this;
    }

    public MarketTemplateRefAddDTO setDashboardIds(final List<Long> dashboardIds) {
        this.dashboardIds = dashboardIds;
        return this;
    }

    /**
     * Two requests are equal only when all six fields match; nulls match only nulls, and the id
     * lists are compared with List.equals, so element order counts: [1, 2] and [2, 1] are
     * different requests.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof MarketTemplateRefAddDTO)) return false;
        final MarketTemplateRefAddDTO other = (MarketTemplateRefAddDTO) o;
        // Asking the other object's canEqual lets a subclass that overrides canEqual refuse
        // equality with a plain instance, so a.equals(b) and b.equals(a) always give the same
        // answer.
        if (!other.canEqual((Object) this)) return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        final Object this$datasourceIds = this.getDatasourceIds();
        final Object other$datasourceIds = other.getDatasourceIds();
        if (this$datasourceIds == null ? other$datasourceIds != null : !this$datasourceIds.equals(other$datasourceIds))
            return false;
        final Object this$datasetIds = this.getDatasetIds();
        final Object other$datasetIds = other.getDatasetIds();
        if (this$datasetIds == null ? other$datasetIds != null : !this$datasetIds.equals(other$datasetIds))
            return false;
        final Object this$worksheetIds = this.getWorksheetIds();
        final Object other$worksheetIds = other.getWorksheetIds();
        if (this$worksheetIds == null ? other$worksheetIds != null : !this$worksheetIds.equals(other$worksheetIds))
            return false;
        final Object this$dashboardIds = this.getDashboardIds();
        final Object other$dashboardIds = other.getDashboardIds();
        if (this$dashboardIds == null ? other$dashboardIds != null : !this$dashboardIds.equals(other$dashboardIds))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof MarketTemplateRefAddDTO;
    }

    @Override
    public int hashCode() {
        // The hash starts at 1 and, for each field in declaration order, multiplies by 59 and adds
        // that field's hash, or 43 when the field is null; with every field null the first two
        // steps give 1*59+43=102 and 102*59+43=6061, and the int overflows silently as more fields
        // are mixed in.
        final int PRIME = 59;
        int result = 1;
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        final Object $datasourceIds = this.getDatasourceIds();
        result = result * PRIME + ($datasourceIds == null ? 43 : $datasourceIds.hashCode());
        final Object $datasetIds = this.getDatasetIds();
        result = result * PRIME + ($datasetIds == null ? 43 : $datasetIds.hashCode());
        final Object $worksheetIds = this.getWorksheetIds();
        result = result * PRIME + ($worksheetIds == null ? 43 : $worksheetIds.hashCode());
        final Object $dashboardIds = this.getDashboardIds();
        result = result * PRIME + ($dashboardIds == null ? 43 : $dashboardIds.hashCode());
        return result;
    }

    /**
     * Lists are printed with their own toString and null fields as the text null, for example
     * MarketTemplateRefAddDTO(name=a, description=null, datasourceIds=[1], ...).
     */
    @Override
    public String toString() {
        return "MarketTemplateRefAddDTO(name=" + this.getName() + ", description=" + this.getDescription() + ", datasourceIds=" + this.getDatasourceIds() + ", datasetIds=" + this.getDatasetIds() + ", worksheetIds=" + this.getWorksheetIds() + ", dashboardIds=" + this.getDashboardIds() + ")";
    }
}
