/*
 * MyBatis-Plus mapper for user accounts: BaseMapper supplies generic CRUD, and the interface adds
 * paged search, primary-key lookup and account lookup, each returning UserVO views through named
 * parameters.
 */
package com.zensadex.server.va.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zensadex.server.va.entity.UserEntity;
import com.zensadex.server.va.vo.user.UserVO;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

/**
 * @Description 
 * 用户账号Mapper
 **/
@Repository
public interface UserMapper extends BaseMapper<UserEntity> {
    /**
     * 分页查询
     */
    IPage<UserVO> findPage(IPage<UserVO> page, @Param("param") UserVO userVO);
    /**
     * 根据主键查询
     */
    UserVO findByPrimaryKey(@Param("id")Long id);

    /**
     * The return type is a single UserVO, so MyBatis raises an error if more than one row matches
     * the account.
     */
    UserVO getUserByAccount(@Param("account")String account);
}
