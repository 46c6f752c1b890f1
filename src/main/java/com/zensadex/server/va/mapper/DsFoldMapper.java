package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zensadex.server.va.entity.DsFoldEntity;
import com.zensadex.server.va.vo.ds.DsFoldInfoVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * @Description
 * 数据源分组Mapper
 **/
@Repository
public interface DsFoldMapper extends BaseMapper<DsFoldEntity> {

    /**
     * 当前用户的分组及数据源节点, keyword 已做 LIKE 转义(转义符为 \)
     */
    List<DsFoldEntity> findFoldList(@Param("userId") Long userId, @Param("keyword") String keyword,
                                    @Param("isFilterFileSystem") Integer isFilterFileSystem);

    /**
     * 当前用户的分组信息
     */
    DsFoldInfoVO getFoldInfo(@Param("foldId") Long foldId, @Param("userId") Long userId);
}
