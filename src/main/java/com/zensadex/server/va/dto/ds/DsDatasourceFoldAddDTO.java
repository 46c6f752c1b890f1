/*
 * Plain carrier for a folder node created together with a data source and linked to it through
 * dsId; it has no validation or schema annotations.
 */
package com.zensadex.server.va.dto.ds;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 新增数据源时同步新增的分组节点
 */
@Accessors(chain = true)
@Data
public class DsDatasourceFoldAddDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    private Long pid;

    private Long dsId;

    private Integer type;

    private String description;
}
