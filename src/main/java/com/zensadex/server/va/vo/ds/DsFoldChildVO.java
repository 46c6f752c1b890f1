/*
 * Child node of the datasource group tree. All its data comes from FoldListVO, typed with this
 * class so nested children keep the same type. callSuper = true makes equals and hashCode use the
 * inherited fields; this class declares none of its own.
 */
package com.zensadex.server.va.vo.ds;

import com.zensadex.server.va.vo.FoldListVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * 数据源分组的子节点
 */
@EqualsAndHashCode(callSuper = true)
@Data
@Accessors(chain = true)
@Schema(description = "数据源分组的子节点")
public class DsFoldChildVO extends FoldListVO<DsFoldChildVO> implements Serializable {

    private static final long serialVersionUID = 1L;
}
