/*
 * Holds the two parts of a dashboard component's configuration sent when a component is added: an
 * optional content object and a required style setting object, each marked with the nested
 * validation annotation and described for the OpenAPI schema. Chained setters return the instance
 * so calls can be strung together. Equality, hashing and the string form are built from just these
 * two fields, using the nested objects' own equals, hashCode and toString.
 */
package com.zensadex.server.va.dto.dashboard;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

/**
 * 组件样式配置 - 组件内容DTO
 */
@Schema(description = "仪表盘组件内容配置(新增时使用)")
public class DashboardComponentConfigDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * 组件内容
     */
    @FastFailValid
    @Schema(description = "组件内容: 用于存放基础组件内容，工作表内容不在此处存储", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private DashboardComponentContentDTO componentContent;
    
    /**
     * The style setting holds position, size and decoration; its inner fields, not this one, carry
     * the not-null and range rules.
     */
    @FastFailValid
    @Schema(description = "样式配置", requiredMode = Schema.RequiredMode.REQUIRED)
    private DashboardComponentSettingDTO setting;

    public DashboardComponentContentDTO getComponentContent() {
        return componentContent;
    }

    public DashboardComponentSettingDTO getSetting() {
        return setting;
    }

    public DashboardComponentConfigDTO setComponentContent(
            DashboardComponentContentDTO componentContent) {
        this.componentContent = componentContent;
        return this;
    }

    public DashboardComponentConfigDTO setSetting(DashboardComponentSettingDTO setting) {
        this.setting = setting;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DashboardComponentConfigDTO)) {
            return false;
        }
        DashboardComponentConfigDTO other = (DashboardComponentConfigDTO) o;
        // Asking the other object's canEqual keeps equality symmetric when a subclass overrides
        // canEqual to refuse plain instances of this class.
        if (!other.canEqual(this)) {
            return false;
        }
        Object this$componentContent = this.getComponentContent();
        Object other$componentContent = other.getComponentContent();
        // A null field matches only a null field; otherwise the nested DTO's equals decides.
        if (this$componentContent == null ? other$componentContent != null : !this$componentContent.equals(other$componentContent)) {
            return false;
        }
        Object this$setting = this.getSetting();
        Object other$setting = other.getSetting();
        if (this$setting == null ? other$setting != null : !this$setting.equals(other$setting)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DashboardComponentConfigDTO;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $componentContent = this.getComponentContent();
        // A null field adds 43 in place of a hash; with both fields null the result is
        // (1*59+43)*59+43 = 6061.
        result = result * PRIME + ($componentContent == null ? 43 : $componentContent.hashCode());
        Object $setting = this.getSetting();
        result = result * PRIME + ($setting == null ? 43 : $setting.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "DashboardComponentConfigDTO(componentContent=" + this.getComponentContent() + ", setting=" + this.getSetting() + ")";
    }
}
