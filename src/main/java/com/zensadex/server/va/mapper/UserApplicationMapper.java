package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zensadex.server.va.entity.UserApplicationEntity;
import com.zensadex.server.va.vo.user.UserApplicationVO;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * @Description 
 * 用户关联角色应用Mapper
 **/
@Repository
public interface UserApplicationMapper extends BaseMapper<UserApplicationEntity> {

    /**
     * 分页查询
     */
    IPage<UserApplicationVO> findPage(IPage<UserApplicationVO> page, @Param("param") UserApplicationVO userApplicationVO);

    /**
     * 根据主键查询
     */
    UserApplicationVO findByPrimaryKey(@Param("id")Long id);
}
