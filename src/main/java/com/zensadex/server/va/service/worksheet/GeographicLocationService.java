/*
 * Looks up geographic location rows whose chosen administrative level (country, province, city or
 * district) equals a keyword, and maps them into response objects. The integer type is resolved to
 * an area enum, and the enum picks which entity column the equality filter targets. A single list
 * query then fetches only the seven columns that are copied into the result. An area type outside
 * the four levels yields an empty list without querying the database.
 */
package com.zensadex.server.va.service.worksheet;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.service.IService;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.zensadex.server.va.entity.GeographicLocationEntity;
import com.zensadex.server.va.enums.GeographicAreaTypeEnum;
import com.zensadex.server.va.mapper.GeographicLocationMapper;
import com.zensadex.server.va.vo.worksheet.v1.GeographicCodeVO;
import lombok.AllArgsConstructor;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 地理位置 服务实现类
 *
 */
@Service
@AllArgsConstructor(onConstructor_ = @Autowired)
public class GeographicLocationService extends ServiceImpl<GeographicLocationMapper, GeographicLocationEntity> implements IService<GeographicLocationEntity> {

    /**
     * Example: a type that resolves to CITY with keyword "X" queries rows whose city column equals
     * "X". It returns one view object per row, carrying the country-to-district hierarchy plus
     * type and coordinates.
     */
    public List<GeographicCodeVO> getGeographicCodeInfo(String keyword, Integer type) {
        GeographicAreaTypeEnum areaTypeEnum = GeographicAreaTypeEnum.getByType(type);
        // Getter reference that names the filter column; only the switch below assigns it.
        SFunction<GeographicLocationEntity, String> queryColumnFunc;
        switch (areaTypeEnum) {
            case COUNTRY -> queryColumnFunc = GeographicLocationEntity::getCountry;
            case PROVINCE -> queryColumnFunc = GeographicLocationEntity::getProvince;
            case CITY -> queryColumnFunc = GeographicLocationEntity::getCity;
            case DISTRICT -> queryColumnFunc = GeographicLocationEntity::getDistrict;
            // Any enum constant other than the four levels leaves the column unset, and the check
            // below turns that into an empty result.
            default -> queryColumnFunc = null;
        }
        if (queryColumnFunc == null) {
            return Collections.emptyList();
        }

        // The select list limits the query to the fields copied below, so other fields on the
        // returned entities stay unset.
        List<GeographicLocationEntity> geoList = this.list(new LambdaQueryWrapper<GeographicLocationEntity>()
                .eq(queryColumnFunc, keyword)
                .select(
                        GeographicLocationEntity::getCountry,
                        GeographicLocationEntity::getProvince,
                        GeographicLocationEntity::getCity,
                        GeographicLocationEntity::getDistrict,
                        GeographicLocationEntity::getType,
                        GeographicLocationEntity::getLatitude,
                        GeographicLocationEntity::getLongitude
                )
        );
        // A null list from the query is handled the same as no matches, so the caller gets an
        // empty list rather than null. The stream's toList() result is unmodifiable.
        return Optional.ofNullable(geoList).orElseGet(Collections::emptyList)
                .stream()
                .map(geo -> new GeographicCodeVO()
                        .setCountry(geo.getCountry())
                        .setProvince(geo.getProvince())
                        .setCity(geo.getCity())
                        .setDistrict(geo.getDistrict())
                        .setType(geo.getType())
                        .setLatitude(geo.getLatitude())
                        .setLongitude(geo.getLongitude())
                )
                .toList();
    }

}
