/*
 * Manages user records, building on MyBatis-Plus ServiceImpl. Queries and deletes call the
 * injected mapper directly and return view objects or a row count turned into a boolean. The add
 * and modify methods build a new entity from the DTO and pass it to the inherited save or
 * updateById. Both write paths copy the same ten fields, so a field added to the entity has to be
 * mapped in both.
 */
package com.zensadex.server.va.service.user;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zensadex.server.va.dto.user.UserAddDTO;
import com.zensadex.server.va.dto.user.UserUpdateDTO;
import com.zensadex.server.va.entity.UserEntity;
import com.zensadex.server.va.mapper.UserMapper;
import com.zensadex.server.va.vo.user.UserVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * zensadex_user 用户信息
 */
@Service
public class UserService extends ServiceImpl<UserMapper, UserEntity> implements IService<UserEntity> {
    /**
     * 分页查询数据
     *
     * @param pageInfo 分页查询条件
     * @param param    查询条件
     * @return 分页结果
     */
    public IPage<UserVO> getPage(IPage<UserVO> pageInfo, UserVO param) {
        return this.userMapper.findPage(pageInfo, param);
    }

    /**
     * 根据主键查询数据
     *
     * @param id 主键
     * @return 查询到的数据
     */
    public UserVO getOne(Long id) {
        return this.userMapper.findByPrimaryKey(id);
    }

    /**
     * 新增数据
     *
     * @param data 数据
     * @return 是否成功
     */
    public boolean add(UserAddDTO data) {
        // The id is not copied and stays unset on the new entity.
        UserEntity param = new UserEntity();
        param.setUsername(data.getUsername());
        param.setPassword(data.getPassword());
        param.setNickName(data.getNickName());
        param.setAvatar(data.getAvatar());
        param.setEmail(data.getEmail());
        param.setTel(data.getTel());
        param.setBirthday(data.getBirthday());
        param.setGender(data.getGender());
        param.setStatus(data.getStatus());
        param.setRemark(data.getRemark());
        return save(param);
    }

    /**
     * 修改数据
     *
     * @param data 数据
     * @return 是否成功
     */
    public boolean modify(UserUpdateDTO data) {
        // Without an id the update has no target row, so false is returned before any entity is
        // built.
        if(data.getId() == null){
            return false;
        }
        UserEntity param = new UserEntity();
        param.setId(data.getId());
        param.setUsername(data.getUsername());
        param.setPassword(data.getPassword());
        param.setNickName(data.getNickName());
        param.setAvatar(data.getAvatar());
        param.setEmail(data.getEmail());
        param.setTel(data.getTel());
        param.setBirthday(data.getBirthday());
        param.setGender(data.getGender());
        param.setStatus(data.getStatus());
        param.setRemark(data.getRemark());
        // The entity carries every DTO field, including any that are null. What an unset field
        // does to the stored row therefore depends on the inherited updateById.
        return updateById(param);
    }

    /**
     * 删除数据
     *
     * @param id 主键
     * @return 是否成功
     */
    public boolean removeOne(Long id) {
        // A result of 0 means no row had this id, and the caller sees false.
        int result = this.userMapper.deleteById(id);
        return result > 0;
    }


    /**
     * Used by getPage, getOne and removeOne, while add and modify go through the inherited
     * ServiceImpl instead.
     */
    private final UserMapper userMapper;
    //通过构造函数注入userMapper
    @Autowired
    public UserService(final UserMapper userMapper) {
        this.userMapper=userMapper;
    }

}
