/*
 * MyBatis-Plus mapper for dashboards that adds detail, batch, folder and count queries to
 * BaseMapper's CRUD. Four of its five methods take a userId beside their other arguments, and
 * every argument reaches its statement under its @Param name.
 */
package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DashboardEntity;
import com.zensadex.server.va.vo.dashboard.DashboardOutListVO;
import com.zensadex.server.va.vo.dashboard.DashboardVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * 仪表盘Mapper
 */
@Repository
public interface DashboardMapper extends BaseMapper<DashboardEntity> {

    /**
     * 仪表盘详情及所属分组，限定创建人
     */
    DashboardVO getDashboardWithFold(@Param("id") Long id, @Param("userId") Long userId);

    /**
     * 已发布的仪表盘详情，不限定创建人
     */
    DashboardVO getDashboardWithNoPrivilege(@Param("id") Long id);

    /**
     * The ids reach the statement as a collection named ids, together with userId, and the query
     * returns one list for the whole batch.
     */
    List<DashboardVO> getInfoByIds(@Param("ids") List<Long> ids, @Param("userId") Long userId);

    /**
     * The folder ids reach the statement as a collection named folderIds, together with userId.
     */
    List<DashboardOutListVO> selectByFolderIds(@Param("folderIds") List<Long> folderIds, @Param("userId") Long userId);

    /**
     * The result is a boxed Integer, so callers that unbox it must handle a null result.
     */
    Integer getDashboardCount(@Param("userId") Long userId);
}
