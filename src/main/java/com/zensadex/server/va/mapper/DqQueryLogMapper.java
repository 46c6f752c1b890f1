package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zensadex.server.va.entity.DqQueryLogEntity;
import com.zensadex.server.va.vo.dq.DqQueryLogVO;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * @Description
 * 查询历史日志Mapper
 **/
@Repository
public interface DqQueryLogMapper extends BaseMapper<DqQueryLogEntity> {

    /**
     * 分页查询
     */
    IPage<DqQueryLogVO> findPage(IPage<DqQueryLogVO> page, @Param("param") DqQueryLogVO param);

    /**
     * 根据主键查询
     */
    DqQueryLogVO findByPrimaryKey(@Param("id") Long id);
}
