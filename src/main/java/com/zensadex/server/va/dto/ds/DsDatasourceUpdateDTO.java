/*
 * Carries the request body for updating a datasource: its identity (id, pid, dataPlatformId),
 * optional descriptive fields, and a connection recipe that must be present. The Bean Validation
 * annotations on the fields take effect only when a caller validates an instance. Fields start
 * null and are filled through setters that return the same instance, so calls can be chained. A
 * null field passes the standard Length, Pattern and Range checks, but connectRecipe carries
 * @NotNull and must be set. equals, hashCode and toString all read the nine fields through their
 * getters, so the three methods stay consistent with one another.
 */
package com.zensadex.server.va.dto.ds;

import com.zensadex.starter.validation.annotation.NotBlankIfPresent;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Pattern;

import java.io.Serializable;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.Range;

/**
 * 数据源表 (更新时使用)
 */

@Schema(description = "数据源(更新时使用)")
public class DsDatasourceUpdateDTO implements Serializable {

    /**
     * Fixed stream identifier for Java serialization. Keeping it at 1L lets streams written before
     * a field change still be read, while changing it makes older streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id主键
     *
     */
    @Schema(description = "id主键", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    /**
     * 父级分组ID
     *
     */
    @Schema(description = "父级分组ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long pid;

    /**
     * 所属数据平台id
     *
     */
    @Schema(description = "所属数据平台id", example = "1000000000", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Long dataPlatformId;

    /**
     * 自定义配置包 (maxLength: 4294967295)
     *
     */
    @Schema(description = "自定义配置包 (maxLength: 4294967295)", example = "json字符串数据", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private String customProperties;

    /**
     * 数据源名，用户账号内唯一值
     *
     */
    @Length(max = 32, message = "数据源名称不超过32个字符")
    @Schema(description = "数据源名，用户账号内唯一值 (maxLength: 50)", example = "名称", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @Pattern(regexp = "^[\\p{L}\\p{N}_'-]+$", message = "数据源名称只能包含国家文字、英文下划线、英文横线、数字、英文单引号")
    @NotBlankIfPresent(message = "数据源名称不能为空字符串或纯空格")
    private String name;

    /**
     * 数据源类型，取值于数据源类型表 数据源类型，1-关系型数据库，2-分析型数据库，3-对象存储，4-文件系统，5-查询引擎，6-NoSQL数据库，7-消息中间件，8-大数据中间件(Flink、Spark)
     *
     */
    @Schema(description = "数据源类型，取值于数据源类型表 数据源类型，1-关系型数据库，2-分析型数据库，3-对象存储，4-文件系统，5-查询引擎，6-NoSQL数据库，7-消息中间件，8-大数据中间件(Flink、Spark)", example = "1", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @Range(min = 1, max = 8, message = "数据源类型有误")
    private Integer type;

    /**
     * 数据源连接配置
     *
     */
    @Schema(description = "数据源连接配置")
    @NotNull(message = "连接配置参数不能为空字符")
    private DsConnectRecipeDTO connectRecipe;

    /**
     * 描述不超过2000个字符
     */
    @Length(min = 1, max = 2000, message = "数据源描述信息不超过2000个字符")
    @Schema(description = "数据源描述信息 (不超过2000个字符)", example = "字符串数据", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @NotBlankIfPresent(message = "数据源描述不能为空字符串或纯空格")
    private String description;

    /**
     * 状态：0-禁用，1-启用
     *
     */
    @Schema(description = "状态：0-禁用，1-启用", example = "1", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    @Range(min = 0, max = 1, message = "状态有误")
    private Integer status;

    public Long getId() {
        return id;
    }

    public Long getPid() {
        return pid;
    }

    public Long getDataPlatformId() {
        return dataPlatformId;
    }

    public String getCustomProperties() {
        return customProperties;
    }

    /**
     * When validated, a non-null name must be at most 32 characters and consist only of Unicode
     * letters, Unicode digits, underscore, apostrophe or hyphen. For example, "sales_db-1" passes,
     * while "sales db" fails on the space.
     */
    public String getName() {
        return name;
    }

    /**
     * After validation a non-null type lies in 1..8, so a value of 0 or 9 is rejected with the
     * "数据源类型有误" message. Null is accepted because Range ignores null values.
     */
    public Integer getType() {
        return type;
    }

    public DsConnectRecipeDTO getConnectRecipe() {
        return connectRecipe;
    }

    /**
     * The Length constraint has min = 1, so an empty string fails it. A null description passes
     * it, since Length skips null.
     */
    public String getDescription() {
        return description;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Each setter assigns its field and returns this, which allows chains such as new
     * DsDatasourceUpdateDTO().setId(1L).setPid(2L).
     */
    public DsDatasourceUpdateDTO setId(final Long id) {
        this.id = id;
        return this;
    }

    public DsDatasourceUpdateDTO setPid(final Long pid) {
        this.pid = pid;
        return this;
    }

    public DsDatasourceUpdateDTO setDataPlatformId(final Long dataPlatformId) {
        this.dataPlatformId = dataPlatformId;
        return this;
    }

    public DsDatasourceUpdateDTO setCustomProperties(final String customProperties) {
        this.customProperties = customProperties;
        return this;
    }

    public DsDatasourceUpdateDTO setName(final String name) {
        this.name = name;
        return this;
    }

    public DsDatasourceUpdateDTO setType(final Integer type) {
        this.type = type;
        return this;
    }

    public DsDatasourceUpdateDTO setConnectRecipe(final DsConnectRecipeDTO connectRecipe) {
        this.connectRecipe = connectRecipe;
        return this;
    }

    public DsDatasourceUpdateDTO setDescription(final String description) {
        this.description = description;
        return this;
    }

    public DsDatasourceUpdateDTO setStatus(final Integer status) {
        this.status = status;
        return this;
    }

    /**
     * Two instances are equal only when all nine fields are pairwise equal, with null matching
     * only null. Changing a field after putting the object in a hash-based collection alters both
     * equality and hash, so lookups stop finding it.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DsDatasourceUpdateDTO)) return false;
        final DsDatasourceUpdateDTO other = (DsDatasourceUpdateDTO) o;
        // Asking the other object whether it accepts this one keeps equality symmetric: a subclass
        // that overrides canEqual can refuse to equal a plain instance even though instanceof
        // passed.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$pid = this.getPid();
        final Object other$pid = other.getPid();
        if (this$pid == null ? other$pid != null : !this$pid.equals(other$pid)) return false;
        final Object this$dataPlatformId = this.getDataPlatformId();
        final Object other$dataPlatformId = other.getDataPlatformId();
        if (this$dataPlatformId == null ? other$dataPlatformId != null : !this$dataPlatformId.equals(other$dataPlatformId))
            return false;
        // Fields are compared in a different order than they are declared. The order affects only
        // when a mismatch returns early, never the result.
        final Object this$type = this.getType();
        final Object other$type = other.getType();
        if (this$type == null ? other$type != null : !this$type.equals(other$type)) return false;
        final Object this$status = this.getStatus();
        final Object other$status = other.getStatus();
        if (this$status == null ? other$status != null : !this$status.equals(other$status)) return false;
        final Object this$customProperties = this.getCustomProperties();
        final Object other$customProperties = other.getCustomProperties();
        if (this$customProperties == null ? other$customProperties != null : !this$customProperties.equals(other$customProperties))
            return false;
        final Object this$name = this.getName();
        final Object other$name = other.getName();
        if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
        // Equality of the nested recipe depends on DsConnectRecipeDTO's own equals method.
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
     * Subclasses that add state override this to return true only for their own type. This stops a
     * base instance from claiming equality with them.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof DsDatasourceUpdateDTO;
    }

    /**
     * Folds each field into the hash as result * 59 + fieldHash, using 43 for null and the same
     * field order as equals. For example, id = 1000000000L starts the hash at 1 * 59 + 1000000000
     * = 1000000059, because Long.hashCode of a value that fits in 32 bits is the value itself.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $pid = this.getPid();
        result = result * PRIME + ($pid == null ? 43 : $pid.hashCode());
        final Object $dataPlatformId = this.getDataPlatformId();
        result = result * PRIME + ($dataPlatformId == null ? 43 : $dataPlatformId.hashCode());
        final Object $type = this.getType();
        result = result * PRIME + ($type == null ? 43 : $type.hashCode());
        final Object $status = this.getStatus();
        result = result * PRIME + ($status == null ? 43 : $status.hashCode());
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
     * Prints every field, including the full customProperties string and the recipe's own toString
     * output.
     */
    @Override
    public String toString() {
        return "DsDatasourceUpdateDTO(id=" + this.getId() + ", pid=" + this.getPid() + ", dataPlatformId=" + this.getDataPlatformId() + ", customProperties=" + this.getCustomProperties() + ", name=" + this.getName() + ", type=" + this.getType() + ", connectRecipe=" + this.getConnectRecipe() + ", description=" + this.getDescription() + ", status=" + this.getStatus() + ")";
    }
}
