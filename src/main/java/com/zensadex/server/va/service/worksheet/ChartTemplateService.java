/*
 * Lists and fetches chart templates through ChartTemplateMapper. A list type code selects a family
 * of chart types, basic or intelligent, and that family's type codes become the mapper's filter.
 * Single templates are looked up by id. Generic create, read, update and delete operations on
 * template entities come from the inherited ServiceImpl.
 */
package com.zensadex.server.va.service.worksheet;

import com.baomidou.mybatisplus.extension.service.IService;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zensadex.server.va.entity.ChartTemplateEntity;
import com.zensadex.tools.charts.enums.BasicChartTypeEnum;
import com.zensadex.server.va.enums.ChartTemplateListTypeEnum;
import com.zensadex.server.va.enums.IntelligentChartTypeEnum;
import com.zensadex.server.va.mapper.ChartTemplateMapper;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateOutVO;
import com.zensadex.server.va.vo.worksheet.v1.ChartTemplateVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class ChartTemplateService extends ServiceImpl<ChartTemplateMapper, ChartTemplateEntity>  implements IService<ChartTemplateEntity> {

    /**
     * 图表模板mapper
     */
    private final ChartTemplateMapper chartTemplateMapper;

    /**
     * Each constant of the chosen enum contributes its type code. For any list type other than
     * BASIC_CHART or INTELLIGENT_CHART the list is empty, so an empty result is returned without a
     * query.
     */
    public List<ChartTemplateOutVO> getChartTemplateList(Integer type) {
        ChartTemplateListTypeEnum listType = ChartTemplateListTypeEnum.getByType(type);
        List<Integer> chartTypes = switch (listType) {
            case BASIC_CHART -> Arrays.stream(BasicChartTypeEnum.values())
                    .map(BasicChartTypeEnum::getType)
                    .toList();
            case INTELLIGENT_CHART -> Arrays.stream(IntelligentChartTypeEnum.values())
                    .map(IntelligentChartTypeEnum::getType)
                    .toList();
            default -> new ArrayList<>();
        };
        if (CollectionUtils.isEmpty(chartTypes)) {
            return new ArrayList<>();
        }
        return chartTemplateMapper.getChatTemplateListByTypes(chartTypes);
    }

    public ChartTemplateVO getChartTemplateInfo(Long templateId) {
        // A null id returns null without querying.
        if (templateId == null) {
            return null;
        }
        return chartTemplateMapper.getChatTemplateInfoById(templateId);
    }

    @Autowired
    public ChartTemplateService(final ChartTemplateMapper chartTemplateMapper) {
        this.chartTemplateMapper = chartTemplateMapper;
    }
}
