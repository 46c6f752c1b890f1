/*
 * Holds string constants shared across the module: one application identifier and a set of
 * relative request paths, all under the "/provider/" prefix. Each path names one remote operation
 * on client users, datasources, datasets, worksheet folders, worksheets, chart templates,
 * dashboards, SQL execution or table metadata. The class has no state or behaviour of its own.
 * Every field is a compile-time constant, so Java inlines its literal into each class that uses
 * it, and those classes must be recompiled when a value changes. Segments in braces are
 * placeholders that a caller must replace with a value before making a request.
 */
package com.zensadex.service.va.contant;

/**
 * 应用模块唯一标识常量
 */
public class VaAppConstant {
    /**
     * 应用系统
     */
    public final static String VA_APP_SYSTEM = "zensadex-server-va";

    /**
     * This is the only path keyed by account rather than by an id, so its {account} segment
     * receives the account string.
     */
    public final static String PROVIDER_GET_CLIENT_USER_BY_ACCOUNT = "/provider/zensadexClientUser/getClientUserByAccount/{account}";

    /**
     * The save path has no placeholder, while the get and modify paths under the same dsDatasource
     * base both take {id}.
     */
    public final static String PROVIDER_DS_DATASOURCE_SAVE = "/provider/dsDatasource/save";
    public final static String PROVIDER_DS_DATASOURCE_GET_ONE = "/provider/dsDatasource/get/{id}";
    /**
     * The dataset list path and the Excel/CSV quick field config path take no placeholder.
     */
    public static final String PROVIDER_DATASET_LIST = "/provider/dataset/list";
    public static final String PROVIDER_DATASET_QUICK_EXCEL_CSV_TABLE_FIELD_CONFIG = "/provider/datasetTableField/quickExcelCsvTableFieldConfig";
    public final static String PROVIDER_DS_DATASOURCE_MODIFY = "/provider/dsDatasource/modify/{id}";
    public final static String PROVIDER_DATASET_BATCH_ADD = "/provider/dataset/batchSaveDataset";
    /**
     * The path ends in getCanvasFields and is keyed by {datasourceId}, not by a dataset, whatever
     * the constant name suggests.
     */
    public final static String PROVIDER_DATASET_TABLE_FIELD_LIST = "/provider/datasetTableField/getCanvasFields/{datasourceId}";
    /**
     * Among the folder paths, only update and delete put the folder {id} in the path; parents,
     * move, orderSet, children, info, add and rename carry none.
     */
    public final static String PROVIDER_WORKSHEET_FOLDER_PARENTS = "/provider/worksheetFolder/parents";
    public final static String PROVIDER_WORKSHEET_FOLDER_MOVE = "/provider/worksheetFolder/move";
    public final static String PROVIDER_WORKSHEET_FOLDER_ORDER_SET = "/provider/worksheetFolder/orderSet";
    public final static String PROVIDER_WORKSHEET_FOLDER_CHILDREN = "/provider/worksheetFolder/children";
    public final static String PROVIDER_WORKSHEET_FOLDER_INFO = "/provider/worksheetFolder/info";
    public final static String PROVIDER_WORKSHEET_FOLDER_ADD = "/provider/worksheetFolder/add";
    public final static String PROVIDER_WORKSHEET_FOLDER_UPDATE = "/provider/worksheetFolder/update/{id}";
    public final static String PROVIDER_WORKSHEET_FOLDER_DELETE = "/provider/worksheetFolder/delete/{id}";
    public final static String PROVIDER_WORKSHEET_FOLDER_RENAME = "/provider/worksheetFolder/rename";
    public final static String PROVIDER_WORKSHEET_LIST = "/provider/worksheet/list";
    /**
     * A single worksheet is fetched through getOne/{id}, while a datasource uses get/{id}, so the
     * two forms are not interchangeable.
     */
    public final static String PROVIDER_WORKSHEET_GET_ONE = "/provider/worksheet/getOne/{id}";
    public final static String PROVIDER_WORKSHEET_GET_COLUMNS = "/provider/worksheet/getColumns";
    public final static String PROVIDER_WORKSHEET_RELATE_DASHBOARD = "/provider/worksheet/relateDashboard";
    public final static String PROVIDER_WORKSHEET_QUICK_CREATE = "/provider/worksheet/quickCreate";
    /**
     * This path differs from the quickCreate path only in its final segment, feignQuickCreate, so
     * the two constants address separate endpoints.
     */
    public final static String PROVIDER_FEIGN_WORKSHEET_QUICK_CREATE = "/provider/worksheet/feignQuickCreate";
    public final static String PROVIDER_WORKSHEET_CHART_DATA = "/provider/worksheet/chartData";
    /**
     * Save and saveAndPublish are separate paths. Each following save path addresses one part of a
     * worksheet: filter settings, chart annotations, columns, mark config and data limit.
     */
    public final static String PROVIDER_WORKSHEET_SAVE = "/provider/worksheet/save";
    public final static String PROVIDER_WORKSHEET_SAVE_PUBLISH = "/provider/worksheet/saveAndPublish";
    public final static String PROVIDER_WORKSHEET_SAVE_FILTER_SETTINGS = "/provider/worksheet/saveFilterSetting";
    public final static String PROVIDER_WORKSHEET_SAVE_CHART_ANNOTATION_CONFIG = "/provider/worksheet/saveChartAnnotationConfig";
    public final static String PROVIDER_WORKSHEET_SAVE_COLUMNS = "/provider/worksheet/saveColumns";
    public final static String PROVIDER_WORKSHEET_SAVE_MARK_CONFIG = "/provider/worksheet/saveMarkConfig";
    public final static String PROVIDER_WORKSHEET_SAVE_DATA_LIMIT = "/provider/worksheet/saveDataLimit";
    /**
     * The modify path takes {id}, while modifyStatus has no placeholder.
     */
    public final static String PROVIDER_WORKSHEET_MODIFY = "/provider/worksheet/modify/{id}";
    public final static String PROVIDER_WORKSHEET_MODIFY_STATUS = "/provider/worksheet/modifyStatus";
    /**
     * This path sits under the worksheetFilter base rather than the worksheet base.
     */
    public final static String PROVIDER_WORKSHEET_FILTER_COLUMN_VALUES = "/provider/worksheetFilter/getColumnValues";
    public final static String PROVIDER_CHART_TEMPLATE_LIST = "/provider/chartTemplate/list";
    /**
     * Of the dashboard paths, only getOne takes {id}; the base component list and the canvas size
     * list use their own dashboardBaseComponent and dashboardCanvas bases.
     */
    public final static String PROVIDER_DASHBOARD_SAVE = "/provider/dashboard/save";
    public final static String PROVIDER_DASHBOARD_ONE = "/provider/dashboard/getOne/{id}";
    public final static String PROVIDER_DASHBOARD_SAVE_CANVAS = "/provider/dashboard/saveCanvas";
    public final static String PROVIDER_DASHBOARD_BASE_COMPONENT_LIST = "/provider/dashboardBaseComponent/list";
    public final static String PROVIDER_DASHBOARD_SIZE_LIST = "/provider/dashboardCanvas/getSizeList";
    public final static String PROVIDER_SINGLE_TABLE_EXECUTE = "/provider/sqlExecute/singleTableExecute";
    /**
     * Each of the three table paths takes {datasourceId}. The order "static final" instead of
     * "final static" has the same meaning in Java.
     */
    public static final String PROVIDER_TABLE_STRUCT_QUERY = "/provider/table/getTableStruct/{datasourceId}";
    public static final String PROVIDER_TABLE_INFO_QUERY = "/provider/table/info/{datasourceId}";
    public static final String PROVIDER_TABLE_COLUMN_QUERY = "/provider/table/getFeignTableColumns/{datasourceId}";
}
