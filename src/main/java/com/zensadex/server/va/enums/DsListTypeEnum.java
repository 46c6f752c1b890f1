/*
 * Names the datasource browsing levels by int id: groups with datasources (1), schemas (2) and
 * tables (3). Any other id maps to UNKNOWN.
 */
package com.zensadex.server.va.enums;

/**
 * @Description: 列表类型
 */
public enum DsListTypeEnum {

    /**
     * 菜单列表
     */
    FOLD_AND_DATASOURCE(1, "分组/数据源列表"),

    /**
     * schema列表
     */
    SCHEMA(2, "schema列表"),

    /**
     * 表列表
     */
    TABLE(3, "数据表列表"),

    UNKNOWN(-1, "未知类型");

    final int type;

    final String desc;

    /**
     * Linear scan over values(), which include UNKNOWN, so -1 and unmatched ids such as 4 both
     * return UNKNOWN and the result is never null.
     */
    public static DsListTypeEnum getByType(int type){
        for (DsListTypeEnum dsListTypeEnum: DsListTypeEnum.values()) {
            if (dsListTypeEnum.type == type){
                return dsListTypeEnum;
            }
        }

        return UNKNOWN;
    }

    public int getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    DsListTypeEnum(int type, String desc) {
        this.type = type;
        this.desc = desc;
    }
}
