package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DashboardBaseComponentEntity;
import com.zensadex.server.va.vo.dashboard.DashboardBaseComponentVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 仪表盘基础组件Mapper
 */
@Repository
public interface DashboardBaseComponentMapper extends BaseMapper<DashboardBaseComponentEntity> {

    /**
     * 已上架的基础组件
     */
    List<DashboardBaseComponentVO> listBaseComponents();
}
