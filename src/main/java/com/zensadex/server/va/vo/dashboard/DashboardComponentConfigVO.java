/*
 * Groups a component's content and its style setting into one serializable value object. Both
 * parts are held by reference and set through chaining setters. Equals, hashCode and toString
 * defer to the two nested objects, so two configs are equal only when each pair of parts is equal
 * or both are null.
 */
package com.zensadex.server.va.vo.dashboard;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

/**
 * 仪表盘组件内容配置返回信息
 */
@Schema(description = "仪表盘组件内容配置返回信息")
public class DashboardComponentConfigVO implements Serializable {

    /**
     * 版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * Either part may be left null, and equals treats a null part as matching only another null
     * part.
     */
    @Schema(description = "组件内容: 用于存放基础组件内容，工作表内容不在此处存储")
    private DashboardComponentContentVO componentContent;

    @Schema(description = "样式配置")
    private DashboardComponentSettingVO setting;

    public DashboardComponentContentVO getComponentContent() {
        return componentContent;
    }

    public DashboardComponentSettingVO getSetting() {
        return setting;
    }

    public DashboardComponentConfigVO setComponentContent(final DashboardComponentContentVO componentContent) {
        this.componentContent = componentContent;
        return this;
    }

    public DashboardComponentConfigVO setSetting(final DashboardComponentSettingVO setting) {
        this.setting = setting;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof DashboardComponentConfigVO)) return false;
        final DashboardComponentConfigVO other = (DashboardComponentConfigVO) o;
        // Asking the other object whether it accepts this one keeps equals symmetric should a
        // subclass narrow canEqual.
        if (!other.canEqual((Object) this)) return false;
        final Object this$componentContent = this.getComponentContent();
        final Object other$componentContent = other.getComponentContent();
        if (this$componentContent == null ? other$componentContent != null : !this$componentContent.equals(other$componentContent))
            return false;
        final Object this$setting = this.getSetting();
        final Object other$setting = other.getSetting();
        if (this$setting == null ? other$setting != null : !this$setting.equals(other$setting)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof DashboardComponentConfigVO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $componentContent = this.getComponentContent();
        // The content hash is multiplied by 59 before the setting hash is added, so swapping which
        // object fills which slot generally changes the result.
        result = result * PRIME + ($componentContent == null ? 43 : $componentContent.hashCode());
        final Object $setting = this.getSetting();
        result = result * PRIME + ($setting == null ? 43 : $setting.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // String concatenation calls each nested object's toString, or writes "null" for a missing
        // part.
        return "DashboardComponentConfigVO(componentContent=" + this.getComponentContent() + ", setting=" + this.getSetting() + ")";
    }
}
