/*
 * Encodes opening (1) and closing (0) a datasource connection as ints. There is no reverse lookup,
 * so callers compare against getOperationType.
 */
package com.zensadex.server.va.enums;

/**
 * @Description: 数据源operation类型
 */
public enum DsOperationEnum {

    /**
     * 打开，关闭链接
     */
    OPEN(1, "打开链接"),

    CLOSE(0, "关闭链接");

    final int operationType;

    final String desc;

    public int getOperationType() {
        return operationType;
    }

    public String getDesc() {
        return desc;
    }

    DsOperationEnum(int operationType, String desc) {
        this.operationType = operationType;
        this.desc = desc;
    }
}
