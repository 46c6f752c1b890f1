/*
 * Manages rows linking users to applications, building on MyBatis-Plus ServiceImpl. Reads and
 * deletes go through the constructor-injected mapper, and reads come back as view objects. The add
 * and modify methods copy DTO fields into a new entity and pass it to the inherited save or
 * updateById. Each write method reports its outcome as a boolean.
 */
package com.zensadex.server.va.service.user;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.IService;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zensadex.server.va.dto.user.UserApplicationAddDTO;
import com.zensadex.server.va.dto.user.UserApplicationUpdateDTO;
import com.zensadex.server.va.entity.UserApplicationEntity;
import com.zensadex.server.va.mapper.UserApplicationMapper;
import com.zensadex.server.va.vo.user.UserApplicationVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * user_application 用户-应用关系表
 */
@Service
public class UserApplicationService extends ServiceImpl<UserApplicationMapper, UserApplicationEntity> implements IService<UserApplicationEntity> {
    /**
     * 分页查询数据
     *
     * @param pageInfo 分页查询条件
     * @param param    查询条件
     * @return 分页结果
     */
    public IPage<UserApplicationVO> getPage(IPage<UserApplicationVO> pageInfo, UserApplicationVO param) {
        // The page request and the filter go to the mapper unchanged; nothing is checked or
        // defaulted here.
        return this.userApplicationMapper.findPage(pageInfo, param);
    }

    /**
     * 根据主键查询数据
     *
     * @param id 主键
     * @return 查询到的数据
     */
    public UserApplicationVO getOne(Long id) {
        return this.userApplicationMapper.findByPrimaryKey(id);
    }

    /**
     * 新增数据
     *
     * @param data 数据
     * @return 是否成功
     */
    public boolean add(UserApplicationAddDTO data) {
        // Only userId and applicationId are copied, so the new entity's id is left unset.
        UserApplicationEntity param = new UserApplicationEntity();
        param.setUserId(data.getUserId());
        param.setApplicationId(data.getApplicationId());
        return save(param);
    }

    /**
     * 修改数据
     *
     * @param data 数据
     * @return 是否成功
     */
    public boolean modify(UserApplicationUpdateDTO data) {
        // Without an id no row can be targeted, so false is returned before any entity is built or
        // the database is touched.
        if(data.getId() == null){
            return false;
        }
        UserApplicationEntity param = new UserApplicationEntity();
        param.setId(data.getId());
        param.setUserId(data.getUserId());
        param.setApplicationId(data.getApplicationId());
        return updateById(param);
    }

    /**
     * 删除数据
     *
     * @param id 主键
     * @return 是否成功
     */
    public boolean removeOne(Long id) {
        // deleteById returns the number of rows removed, so an id that matches nothing gives 0 and
        // the method returns false.
        int result = this.userApplicationMapper.deleteById(id);
        return result > 0;
    }


    /**
     * Used by getPage, getOne and removeOne, while add and modify go through the inherited
     * ServiceImpl methods.
     */
    private final UserApplicationMapper userApplicationMapper;
    //通过构造函数注入userApplicationMapper
    @Autowired
    public UserApplicationService(final UserApplicationMapper userApplicationMapper) {
        this.userApplicationMapper=userApplicationMapper;
    }

}
