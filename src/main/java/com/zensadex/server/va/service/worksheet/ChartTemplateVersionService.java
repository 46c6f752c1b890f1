/*
 * Gives generic create, read, update and delete operations on chart template version entities
 * through the inherited MyBatis-Plus ServiceImpl and adds nothing of its own.
 */
package com.zensadex.server.va.service.worksheet;

import com.baomidou.mybatisplus.extension.service.IService;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zensadex.server.va.entity.ChartTemplateVersionEntity;
import com.zensadex.server.va.mapper.ChartTemplateVersionMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ChartTemplateVersionService extends ServiceImpl<ChartTemplateVersionMapper, ChartTemplateVersionEntity>  implements IService<ChartTemplateVersionEntity> {

    /**
     * Takes no dependencies; the base mapper is supplied through ServiceImpl.
     */
    @Autowired
    public ChartTemplateVersionService() {

    }
}
