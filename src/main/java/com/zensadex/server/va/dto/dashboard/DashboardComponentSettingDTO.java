/*
 * Describes where a dashboard component sits and how it is decorated when it is added: X and Y
 * position, width, height, a fixed flag, a corner radius and optional nested background, border
 * and shadow objects. Bean validation annotations require the four geometry values and bound them
 * to 0 to 9999, while the corner radius is range-checked only when given. The decoration objects
 * carry the nested validation marker. Setters store values as given and return the instance for
 * chaining, so checks happen only when a validator is applied. Equality, hashing and the string
 * form use all nine fields.
 */
package com.zensadex.server.va.dto.dashboard;

import com.zensadex.starter.validation.annotation.FastFailValid;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import org.hibernate.validator.constraints.Range;

/**
 * 组件样式配置 - 组件样式设置DTO
 */
@Schema(description = "仪表盘组件样式设置配置(新增时使用)")
public class DashboardComponentSettingDTO implements Serializable {

    /**
     * Java serialization compares this fixed identifier when reading objects back, and it stays 1
     * when fields are added or removed.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Range is inclusive at both ends, so 0 and 9999 pass while -1 or 10000 fail with the range
     * message; NotNull is needed because Range alone accepts null.
     */
    @NotNull(message = "X坐标不能为空")
    @Range(min = 0, max = 9999, message = "X坐标值超出范围")
    @Schema(description = "X坐标，范围：0-9999", example = "100", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer coordinateX;

    /**
     * Same rule as X: present and within 0 to 9999 inclusive.
     */
    @NotNull(message = "Y坐标不能为空")
    @Range(min = 0, max = 9999, message = "Y坐标值超出范围")
    @Schema(description = "Y坐标，范围：0-9999", example = "100", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer coordinateY;

    /**
     * A width of 0 passes validation because the lower bound is inclusive.
     */
    @NotNull(message = "宽度不能为空")
    @Range(min = 0, max = 9999, message = "宽度值超出范围")
    @Schema(description = "宽度，范围：0-9999", example = "100", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer width;

    /**
     * Height follows the same present, 0-to-9999 rule, and 0 is accepted here too.
     */
    @NotNull(message = "高度不能为空")
    @Range(min = 0, max = 9999, message = "高度值超出范围")
    @Schema(description = "高度，范围：0-9999", example = "100", requiredMode = Schema.RequiredMode.REQUIRED)
    private Integer height;

    /**
     * No constraint annotation sits on this field, so bean validation accepts a null flag, and
     * equals and hashCode treat null as distinct from false.
     */
    @Schema(description = "固定设置，true:固定，false:不固定", example = "false", requiredMode = Schema.RequiredMode.REQUIRED)
    private Boolean fixed;

    /**
     * Optional nested background settings, compared and hashed through their own equals and
     * hashCode.
     */
    @FastFailValid
    @Schema(description = "背景设置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private DashboardBackgroundDTO background;

    /**
     * Optional radius: null passes because Range ignores null, while a given value must lie in 0
     * to 9999, so 12 passes and -3 fails.
     */
    @Range(min = 0, max = 9999, message = "圆角值超出范围")
    @Schema(description = "圆角设置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private Integer borderRadius;

    /**
     * Optional nested border settings, validated through the nested marker when present.
     */
    @FastFailValid
    @Schema(description = "边框设置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private DashboardBorderDTO border;

    /**
     * Optional nested shadow settings, handled like the border and background.
     */
    @FastFailValid
    @Schema(description = "阴影设置", requiredMode = Schema.RequiredMode.NOT_REQUIRED)
    private DashboardShadowDTO shadow;

    public Integer getCoordinateX() {
        return coordinateX;
    }

    public Integer getCoordinateY() {
        return coordinateY;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public Boolean getFixed() {
        return fixed;
    }

    public DashboardBackgroundDTO getBackground() {
        return background;
    }

    public Integer getBorderRadius() {
        return borderRadius;
    }

    public DashboardBorderDTO getBorder() {
        return border;
    }

    public DashboardShadowDTO getShadow() {
        return shadow;
    }

    /**
     * Setters do no range checks; a value such as 20000 is stored and is only rejected when the
     * object is validated.
     */
    public DashboardComponentSettingDTO setCoordinateX(Integer coordinateX) {
        this.coordinateX = coordinateX;
        return this;
    }

    public DashboardComponentSettingDTO setCoordinateY(Integer coordinateY) {
        this.coordinateY = coordinateY;
        return this;
    }

    public DashboardComponentSettingDTO setWidth(Integer width) {
        this.width = width;
        return this;
    }

    public DashboardComponentSettingDTO setHeight(Integer height) {
        this.height = height;
        return this;
    }

    public DashboardComponentSettingDTO setFixed(Boolean fixed) {
        this.fixed = fixed;
        return this;
    }

    public DashboardComponentSettingDTO setBackground(DashboardBackgroundDTO background) {
        this.background = background;
        return this;
    }

    public DashboardComponentSettingDTO setBorderRadius(Integer borderRadius) {
        this.borderRadius = borderRadius;
        return this;
    }

    public DashboardComponentSettingDTO setBorder(DashboardBorderDTO border) {
        this.border = border;
        return this;
    }

    public DashboardComponentSettingDTO setShadow(DashboardShadowDTO shadow) {
        this.shadow = shadow;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DashboardComponentSettingDTO)) {
            return false;
        }
        DashboardComponentSettingDTO other = (DashboardComponentSettingDTO) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Comparison runs through the four geometry values, then fixed and borderRadius, and only
        // then the three nested objects, the same order hashCode uses.
        Object this$coordinateX = this.getCoordinateX();
        Object other$coordinateX = other.getCoordinateX();
        if (this$coordinateX == null ? other$coordinateX != null : !this$coordinateX.equals(other$coordinateX)) {
            return false;
        }
        Object this$coordinateY = this.getCoordinateY();
        Object other$coordinateY = other.getCoordinateY();
        if (this$coordinateY == null ? other$coordinateY != null : !this$coordinateY.equals(other$coordinateY)) {
            return false;
        }
        Object this$width = this.getWidth();
        Object other$width = other.getWidth();
        if (this$width == null ? other$width != null : !this$width.equals(other$width)) {
            return false;
        }
        Object this$height = this.getHeight();
        Object other$height = other.getHeight();
        if (this$height == null ? other$height != null : !this$height.equals(other$height)) {
            return false;
        }
        Object this$fixed = this.getFixed();
        Object other$fixed = other.getFixed();
        if (this$fixed == null ? other$fixed != null : !this$fixed.equals(other$fixed)) {
            return false;
        }
        Object this$borderRadius = this.getBorderRadius();
        Object other$borderRadius = other.getBorderRadius();
        if (this$borderRadius == null ? other$borderRadius != null : !this$borderRadius.equals(other$borderRadius)) {
            return false;
        }
        Object this$background = this.getBackground();
        Object other$background = other.getBackground();
        if (this$background == null ? other$background != null : !this$background.equals(other$background)) {
            return false;
        }
        Object this$border = this.getBorder();
        Object other$border = other.getBorder();
        if (this$border == null ? other$border != null : !this$border.equals(other$border)) {
            return false;
        }
        Object this$shadow = this.getShadow();
        Object other$shadow = other.getShadow();
        if (this$shadow == null ? other$shadow != null : !this$shadow.equals(other$shadow)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof DashboardComponentSettingDTO;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // Integer.hashCode is the value itself, so coordinateX = 100 contributes 1*59+100 = 159
        // before that running result is multiplied by 59 for the next field; a null field adds 43
        // instead.
        Object $coordinateX = this.getCoordinateX();
        result = result * PRIME + ($coordinateX == null ? 43 : $coordinateX.hashCode());
        Object $coordinateY = this.getCoordinateY();
        result = result * PRIME + ($coordinateY == null ? 43 : $coordinateY.hashCode());
        Object $width = this.getWidth();
        result = result * PRIME + ($width == null ? 43 : $width.hashCode());
        Object $height = this.getHeight();
        result = result * PRIME + ($height == null ? 43 : $height.hashCode());
        Object $fixed = this.getFixed();
        result = result * PRIME + ($fixed == null ? 43 : $fixed.hashCode());
        Object $borderRadius = this.getBorderRadius();
        result = result * PRIME + ($borderRadius == null ? 43 : $borderRadius.hashCode());
        Object $background = this.getBackground();
        result = result * PRIME + ($background == null ? 43 : $background.hashCode());
        Object $border = this.getBorder();
        result = result * PRIME + ($border == null ? 43 : $border.hashCode());
        Object $shadow = this.getShadow();
        result = result * PRIME + ($shadow == null ? 43 : $shadow.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Background, border and shadow appear through their own toString; null fields print as
        // null.
        return "DashboardComponentSettingDTO(coordinateX=" + this.getCoordinateX() + ", coordinateY=" + this.getCoordinateY() + ", width=" + this.getWidth() + ", height=" + this.getHeight() + ", fixed=" + this.getFixed() + ", background=" + this.getBackground() + ", borderRadius=" + this.getBorderRadius() + ", border=" + this.getBorder() + ", shadow=" + this.getShadow() + ")";
    }

}
