package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zensadex.server.va.entity.DashboardShareEntity;
import com.zensadex.server.va.vo.dashboard.DashboardShareVO;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 仪表盘分享Mapper
 */
@Repository
public interface DashboardShareMapper extends BaseMapper<DashboardShareEntity> {

    /**
     * 分页查询
     */
    IPage<DashboardShareVO> findPage(IPage<DashboardShareVO> page, @Param("param") DashboardShareVO dashboardShareVO);

    /**
     * 根据主键查询
     */
    DashboardShareVO findByPrimaryKey(@Param("id") Long id);
}
