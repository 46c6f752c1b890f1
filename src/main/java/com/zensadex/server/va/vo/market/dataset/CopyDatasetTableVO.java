/*
 * Extends the inherited dataset table data with a newId and an X/Y coordinate pair, each a
 * nullable boxed value with a getter and a setter returning this instance for chaining.
 */
package com.zensadex.server.va.vo.market.dataset;

import com.zensadex.server.va.vo.dataset.DatasetTableVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

@Schema(description = "数据集关联数据返回信息")
public class CopyDatasetTableVO extends DatasetTableVO implements Serializable {

    private static final long serialVersionUID = 1L;

    @Schema(description = "新的数据集表Id",example = "1000000000")
    private Long newId;

    /**
     * Boxed Double, so null (never set) stays distinct from the schema example 0; X and Y are set
     * separately, so one can be present without the other.
     */
    @Schema(description = "坐标X",example = "0")
    private Double coordinateX;

    @Schema(description = "坐标Y",example = "0")
    private Double coordinateY;

    public Long getNewId() {
        return newId;
    }

    public Double getCoordinateX() {
        return coordinateX;
    }

    public Double getCoordinateY() {
        return coordinateY;
    }

    public CopyDatasetTableVO setNewId(Long newId) {
        this.newId = newId;
        return this;
    }

    public CopyDatasetTableVO setCoordinateX(Double coordinateX) {
        this.coordinateX = coordinateX;
        return this;
    }

    public CopyDatasetTableVO setCoordinateY(Double coordinateY) {
        this.coordinateY = coordinateY;
        return this;
    }
}
