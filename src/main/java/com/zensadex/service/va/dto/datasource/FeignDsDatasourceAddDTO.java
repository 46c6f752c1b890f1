/*
 * Holds the request body for adding a data source: the parent group ID, platform ID, optional
 * custom-properties string, name, type code, nested connection recipe and description. Bean
 * Validation checks name, type, connectRecipe and description when a validator runs; type must
 * fall in 1–8. pid and dataPlatformId carry no constraint annotations, so only the schema marks
 * them as required. The setters return this, so a request can be built in one chained expression.
 * equals and hashCode read the same seven fields, so two requests with equal values compare and
 * hash alike.
 */
package com.zensadex.service.va.dto.datasource;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

@Schema(description = "数据源(新增时使用)")
public class FeignDsDatasourceAddDTO implements Serializable {

    // =========================================================================================================
    // 类属性
    // =========================================================================================================
    private static final long serialVersionUID = 1L;

    /**
     * 所属分组ID
     */
    @Schema(description = "所属分组ID", example = "1000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long pid;

    /**
     * 所属数据源类型id
     */
    @Schema(description = "所属数据源类型id", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long dataPlatformId;


    /**
     * 自定义配置包
     */
    @Schema(description = "自定义配置包", example = "{\"id:\":\"11465456\",\"name\":\"test\"}", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String customProperties;

    @NotBlank(message = "数据源名称不能为空")
    @Length(max = 32, message = "数据源名称不超过32个字符")
    @Schema(description = "数据源名称：不超过32个字符", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^[\\p{L}\\p{N}_'-]+$", message = "数据源名称只能包含国家文字、英文下划线、英文横线、数字、英文单引号")
    private String name;

    /**
     * 数据源类型，枚举
     */
    @NotNull(message = "数据源类型不能为空")
    @Schema(description = "数据源类型，取值于数据源类型表 数据源类型，1-关系型数据库，2-分析型数据库，3-对象存储，4-文件系统，5-查询引擎，6-NoSQL数据库，7-消息中间件，8-大数据中间件(Flink、Spark)", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 1, max = 8, message = "数据源类型有误")
    private Integer type;

    @NotNull(message = "连接配置参数不能为空")
    @Schema(description = "数据源连接配置", requiredMode = Schema.RequiredMode.REQUIRED)
    @FastFailValid
    private FeignDsConnectRecipeDTO connectRecipe;

    /**
     * Unlike name, there is no character pattern here, so spaces and punctuation are accepted. It
     * must still contain a non-whitespace character and be at most 2000 long.
     */
    @NotBlank(message = "描述信息不能为空")
    @Schema(description = "数据源描述信息 (不超过2000个字符)", example = "字符串数据", requiredMode = Schema.RequiredMode.REQUIRED)
    @Length(max = 2000, message = "数据源描述信息不能超过2000个字符")
    private String description;

    /**
     * Leaves every field null; callers fill it through the chained setters.
     */
    public FeignDsDatasourceAddDTO() {
    }

    public Long getPid() {
        return this.pid;
    }

    public Long getDataPlatformId() {
        return this.dataPlatformId;
    }

    public String getCustomProperties() {
        return this.customProperties;
    }

    public String getName() {
        return this.name;
    }

    public Integer getType() {
        return this.type;
    }

    public FeignDsConnectRecipeDTO getConnectRecipe() {
        return this.connectRecipe;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Each setter stores the value unchecked and returns this, for example new
     * FeignDsDatasourceAddDTO().setPid(1000000L).setName("名称"). The constraints are only enforced
     * later, when a validator runs.
     */
    public FeignDsDatasourceAddDTO setPid(final Long pid) {
        this.pid = pid;
        return this;
    }

    public FeignDsDatasourceAddDTO setDataPlatformId(final Long dataPlatformId) {
        this.dataPlatformId = dataPlatformId;
        return this;
    }

    public FeignDsDatasourceAddDTO setCustomProperties(final String customProperties) {
        this.customProperties = customProperties;
        return this;
    }

    public FeignDsDatasourceAddDTO setName(final String name) {
        this.name = name;
        return this;
    }

    public FeignDsDatasourceAddDTO setType(final Integer type) {
        this.type = type;
        return this;
    }

    public FeignDsDatasourceAddDTO setConnectRecipe(final FeignDsConnectRecipeDTO connectRecipe) {
        this.connectRecipe = connectRecipe;
        return this;
    }

    public FeignDsDatasourceAddDTO setDescription(final String description) {
        this.description = description;
        return this;
    }

    /**
     * Compares the seven fields in the order pid, dataPlatformId, type, customProperties, name,
     * connectRecipe, description, and returns false at the first mismatch. Two null values count
     * as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof FeignDsDatasourceAddDTO)) return false;
        final FeignDsDatasourceAddDTO other = (FeignDsDatasourceAddDTO) o;
        // Asking the other object as well keeps equality symmetric: a subclass whose canEqual
        // rejects plain instances of this class will not be reported equal to one.
        if (!other.canEqual(this)) return false;
        final Object this$pid = this.getPid();
        final Object other$pid = other.getPid();
        if (this$pid == null ? other$pid != null : !this$pid.equals(other$pid)) return false;
        final Object this$dataPlatformId = this.getDataPlatformId();
        final Object other$dataPlatformId = other.getDataPlatformId();
        if (this$dataPlatformId == null ? other$dataPlatformId != null : !this$dataPlatformId.equals(other$dataPlatformId))
            return false;
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$customProperties = this.getCustomProperties();
        final Object other$customProperties = other.getCustomProperties();
        if (this$customProperties == null ? other$customProperties != null : !this$customProperties.equals(other$customProperties))
            return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$connectRecipe = this.getConnectRecipe();
        final Object other$connectRecipe = other.getConnectRecipe();
        if (this$connectRecipe == null ? other$connectRecipe != null : !this$connectRecipe.equals(other$connectRecipe))
            return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        return true;
    }

    /**
     * A subclass that adds state can override this to return false for instances of this base
     * class.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof FeignDsDatasourceAddDTO;
    }

    /**
     * Starts at 1, then for each field in the same order as equals multiplies by 59 and adds the
     * field's hash, or 43 for null. With every field null, the first two steps give 1*59+43=102
     * and 102*59+43=6061. Later steps overflow int and wrap silently, which is harmless for a
     * hash.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $pid = this.getPid();
        result = result * PRIME + ($pid == null ? 43 : $pid.hashCode());
        final Object $dataPlatformId = this.getDataPlatformId();
        result = result * PRIME + ($dataPlatformId == null ? 43 : $dataPlatformId.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $customProperties = this.getCustomProperties();
        result = result * PRIME + ($customProperties == null ? 43 : $customProperties.hashCode());
        final Object $name = this.getName();
        result = result * PRIME + ($name == null ? 43 : $name.hashCode());
        final Object $connectRecipe = this.getConnectRecipe();
        result = result * PRIME + ($connectRecipe == null ? 43 : $connectRecipe.hashCode());
        final Object $description = this.getDescription();
        result = result * PRIME + ($description == null ? 43 : $description.hashCode());
        return result;
    }

    /**
     * Prints every field in full, including customProperties, description and the recipe's own
     * toString output.
     */
    @Override
    public String toString() {
        return "FeignDsDatasourceAddDTO(pid=" + this.getPid() + ", dataPlatformId=" + this.getDataPlatformId() + ", customProperties=" + this.getCustomProperties() + ", name=" + this.getName() + ", type=" + this.getType() + ", connectRecipe=" + this.getConnectRecipe() + ", description=" + this.getDescription() + ")";
    }
}
