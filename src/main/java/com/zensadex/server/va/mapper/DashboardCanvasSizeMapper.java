/*
 * MyBatis-Plus mapper for dashboard canvas sizes. Besides BaseMapper's CRUD on
 * DashboardCanvasSizeEntity, it declares a list query and a lookup of one size by id.
 */
package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DashboardCanvasSizeEntity;
import com.zensadex.server.va.vo.dashboard.DashboardCanvasSizeListVO;
import com.zensadex.server.va.vo.dashboard.DashboardCanvasSizeVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 仪表盘画布尺寸Mapper
 */
@Repository
public interface DashboardCanvasSizeMapper extends BaseMapper<DashboardCanvasSizeEntity> {

    List<DashboardCanvasSizeListVO> getSizeList();

    DashboardCanvasSizeVO getSizeInfo(@Param("id") Long id);
}
