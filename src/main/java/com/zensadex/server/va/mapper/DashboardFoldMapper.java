package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DashboardFoldEntity;
import com.zensadex.server.va.vo.dashboard.DashboardFoldInfoVO;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 仪表盘分组Mapper
 */
@Repository
public interface DashboardFoldMapper extends BaseMapper<DashboardFoldEntity> {

    /**
     * 查询分组信息，限定创建人
     */
    DashboardFoldInfoVO getFoldInfo(@Param("foldId") Long foldId, @Param("userId") Long userId);
}
