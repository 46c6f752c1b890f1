/*
 * Holds a request to add mark items under a worksheet. It carries the owning id and a list of
 * FeignMarkItemDTO entries, and both are required. Because of @Valid, a validator also checks each
 * element's own constraints. Setters return the object so calls chain. equals, hashCode and
 * toString cover both fields.
 */
package com.zensadex.service.va.dto.worksheet;

import com.zensadex.service.va.dto.visactor.FeignMarkItemDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.util.List;

@Schema(description = "添加工作表标记项参数DTO")
public class FeignWorksheetMarkAddDTO implements Serializable {

    /**
     * Fixed version id for Java serialization of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 所属工作表目录id
     */
    @NotNull(message = "所属工作表ID不能为空")
    @Schema(description = "所属工作表目录ID", example = "1000000000", requiredMode = Schema.RequiredMode.REQUIRED)
    private Long id;

    /**
     * 标记列表
     */
    @Valid
    @NotNull(message = "标记项列表不能为空")
    private List<FeignMarkItemDTO> markConfig;

    public Long getId() {
        return this.id;
    }

    public List<FeignMarkItemDTO> getMarkConfig() {
        return this.markConfig;
    }

    public FeignWorksheetMarkAddDTO setId(final Long id) {
        this.id = id;
        return this;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through this object.
     */
    public FeignWorksheetMarkAddDTO setMarkConfig(final List<FeignMarkItemDTO> markConfig) {
        this.markConfig = markConfig;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof FeignWorksheetMarkAddDTO)) return false;
        final FeignWorksheetMarkAddDTO other = (FeignWorksheetMarkAddDTO) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$markConfig = this.getMarkConfig();
        final Object other$markConfig = other.getMarkConfig();
        // List.equals needs the same size and pairwise-equal elements in the same order, with each
        // comparison using FeignMarkItemDTO.equals.
        if (this$markConfig == null ? other$markConfig != null : !this$markConfig.equals(other$markConfig))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof FeignWorksheetMarkAddDTO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Sums wrap on int overflow. For id 1000000000 and a null list: 59+1000000000=1000000059,
        // and times 59 wraps to -1129538663; adding 43 gives -1129538620.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $markConfig = this.getMarkConfig();
        result = result * PRIME + ($markConfig == null ? 43 : $markConfig.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, so element output depends on
        // FeignMarkItemDTO.toString.
        return "FeignWorksheetMarkAddDTO(id=" + this.getId() + ", markConfig=" + this.getMarkConfig() + ")";
    }
}
