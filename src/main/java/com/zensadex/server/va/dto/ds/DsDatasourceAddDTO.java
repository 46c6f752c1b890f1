/*
 * Carries what a client sends to create a data source: where it belongs, what kind it is, how to
 * describe it and a nested connection recipe. Constraint annotations declare the validation rules
 * with Chinese messages, while schema annotations document the API. Setters return the instance
 * for chaining. equals and hashCode cover all eight fields, and toString prints each field as is.
 */
package com.zensadex.server.va.dto.ds;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

@Schema(description = "数据源(新增时使用)")
public class DsDatasourceAddDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only null is rejected; no range or positivity check applies to the group id.
     */
    @NotNull(message = "所属分组ID不能为空")
    @Schema(description = "所属分组ID", example = "1000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long pid;

    @NotNull(message = "所属数据源类型ID不能为空")
    @Schema(description = "所属数据源类型id", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long dataPlatformId;

    /**
     * Free text with no length or format constraint; the example shows JSON, but nothing in this
     * class parses or checks it.
     */
    @Schema(description = "自定义配置包", example = "{\"id:\":\"11465456\",\"name\":\"test\"}", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String customProperties;

    /**
     * NotBlank rejects null, empty and whitespace-only names, and Length caps them at 32
     * characters. The pattern admits only Unicode letters and digits plus underscore, apostrophe
     * and hyphen, so sales_db-01 passes while my db fails on the space.
     */
    @NotBlank(message = "数据源名称不能为空")
    @Length(max = 32, message = "数据源名称不超过32个字符")
    @Schema(description = "数据源名称：不超过32个字符", example = "名称", requiredMode = Schema.RequiredMode.REQUIRED)
    @Pattern(regexp = "^[\\p{L}\\p{N}_'-]+$", message = "数据源名称只能包含国家文字、英文下划线、英文横线、数字、英文单引号")
    private String name;

    /**
     * Range lets null through, so NotNull is what makes the value required; 0 or 9 fail the range
     * and 1 to 8 pass.
     */
    @NotNull(message = "数据源类型不能为空")
    @Schema(description = "数据源类型，取值于数据源类型表 数据源类型，1-关系型数据库，2-分析型数据库，3-对象存储，4-文件系统，5-查询引擎，6-NoSQL数据库，7-消息中间件，8-大数据中间件(Flink、Spark)", example = "1", requiredMode = Schema.RequiredMode.REQUIRED)
    @Range(min = 1,max=8,message = "数据源类型有误")
    private Integer type;

    /**
     * NotNull rejects a missing recipe; FastFailValid is the only other annotation placed on this
     * field.
     */
    @NotNull(message = "连接配置参数不能为空")
    @Schema(description = "数据源连接配置",requiredMode = Schema.RequiredMode.REQUIRED)
    @FastFailValid
    private DsConnectRecipeDTO connectRecipe;

    /**
     * Required and non-blank, limited to 2000 characters; a string of only spaces is rejected.
     */
    @NotBlank(message = "描述信息不能为空")
    @Length(max = 2000, message = "数据源描述信息不能超过2000个字符")
    @Schema(description = "数据源描述信息 (不超过2000个字符)", example = "字符串数据", requiredMode = Schema.RequiredMode.REQUIRED)
    private String description;

    /**
     * Only 0 or 1 pass the range; with no NotNull, a missing value passes validation even though
     * the schema lists it as required.
     */
    @Range(min = 0, max = 1, message = "是否为模板资源有误")
    @Schema(description = "是否为模板资源：0-否 1-是", example = "0", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer templateResourceFlag;

    /**
     * Leaves every field null, so a bare instance fails the NotNull and NotBlank checks until it
     * is filled in.
     */
    public DsDatasourceAddDTO() {}

    public Long getPid() {
        return pid;
    }

    public Long getDataPlatformId() {
        return dataPlatformId;
    }

    public String getCustomProperties() {
        return customProperties;
    }

    public String getName() {
        return name;
    }

    public Integer getType() {
        return type;
    }

    public DsConnectRecipeDTO getConnectRecipe() {
        return connectRecipe;
    }

    public String getDescription() {
        return description;
    }

    public Integer getTemplateResourceFlag() {
        return templateResourceFlag;
    }

    /**
     * Like every setter here, returns this so a request object can be built in one chained
     * expression.
     */
    public DsDatasourceAddDTO setPid(final Long pid) {
        this.pid = pid;
        return this;
    }

    public DsDatasourceAddDTO setDataPlatformId(final Long dataPlatformId) {
        this.dataPlatformId = dataPlatformId;
        return this;
    }

    public DsDatasourceAddDTO setCustomProperties(final String customProperties) {
        this.customProperties = customProperties;
        return this;
    }

    public DsDatasourceAddDTO setName(final String name) {
        this.name = name;
        return this;
    }

    public DsDatasourceAddDTO setType(final Integer type) {
        this.type = type;
        return this;
    }

    public DsDatasourceAddDTO setConnectRecipe(final DsConnectRecipeDTO connectRecipe) {
        this.connectRecipe = connectRecipe;
        return this;
    }

    public DsDatasourceAddDTO setDescription(final String description) {
        this.description = description;
        return this;
    }

    public DsDatasourceAddDTO setTemplateResourceFlag(final Integer templateResourceFlag) {
        this.templateResourceFlag = templateResourceFlag;
        return this;
    }

    /**
     * Compares the numeric fields first, then the strings and the nested recipe; each comparison
     * is null-safe, so two empty DTOs are equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DsDatasourceAddDTO)) return false;
        final DsDatasourceAddDTO other = (DsDatasourceAddDTO) o;
        // Lets the other side refuse through its own canEqual, keeping equality symmetric with
        // subclasses.
        if (!other.canEqual((Object) this)) return false;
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
        final Object this$templateResourceFlag = this.getTemplateResourceFlag();
        final Object other$templateResourceFlag = other.getTemplateResourceFlag();
        if (this$templateResourceFlag == null ? other$templateResourceFlag != null : !this$templateResourceFlag.equals(other$templateResourceFlag))
            return false;
        final Object this$customProperties = this.getCustomProperties();
        final Object other$customProperties = other.getCustomProperties();
        if (this$customProperties == null ? other$customProperties != null : !this$customProperties.equals(other$customProperties))
            return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        final Object this$connectRecipe = this.getConnectRecipe();
        final Object other$connectRecipe = other.getConnectRecipe();
        // Recipe equality is delegated to DsConnectRecipeDTO.equals, so its definition decides
        // whether two requests match.
        if (this$connectRecipe == null ? other$connectRecipe != null : !this$connectRecipe.equals(other$connectRecipe))
            return false;
        final Object this$description = this.getDescription();
        final Object other$description = other.getDescription();
        if (this$description == null ? other$description != null : !this$description.equals(other$description))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DsDatasourceAddDTO;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the same order equals reads them, using 59 as the multiplier and 43
        // for null; with pid 1 the first step gives 1 * 59 + 1 = 60.
        final int PRIME = 59;
        int result = 1;
        final Object $pid = this.getPid();
        result = result * PRIME + ($pid == null ? 43 : $pid.hashCode());
        final Object $dataPlatformId = this.getDataPlatformId();
        result = result * PRIME + ($dataPlatformId == null ? 43 : $dataPlatformId.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $templateResourceFlag = this.getTemplateResourceFlag();
        result = result * PRIME + ($templateResourceFlag == null ? 43 : $templateResourceFlag.hashCode());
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

    public String toString() {
        // Prints every field unmasked, including custom properties and the recipe through its own
        // toString.
        return "DsDatasourceAddDTO(pid=" + this.getPid() + ", dataPlatformId=" + this.getDataPlatformId() + ", customProperties=" + this.getCustomProperties() + ", name=" + this.getName() + ", type=" + this.getType() + ", connectRecipe=" + this.getConnectRecipe() + ", description=" + this.getDescription() + ", templateResourceFlag=" + this.getTemplateResourceFlag() + ")";
    }
}
