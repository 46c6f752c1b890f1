-- SQLite store of the VA server (~/.zensadex); run at every start (spring.sql.init.mode=always).

-- ===== 数据集 / 工作表 / 图表模板 / 仪表盘 (va-bi) =====
CREATE TABLE IF NOT EXISTS dataset_fold (id INTEGER PRIMARY KEY, pid INTEGER NOT NULL DEFAULT 0, name TEXT NOT NULL, type INTEGER NOT NULL DEFAULT 0, description TEXT, sort INTEGER NOT NULL DEFAULT 0, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS worksheet_fold (id INTEGER PRIMARY KEY, pid INTEGER NOT NULL DEFAULT 0, name TEXT NOT NULL, type INTEGER NOT NULL DEFAULT 0, description TEXT, sort INTEGER NOT NULL DEFAULT 0, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS dashboard_fold (id INTEGER PRIMARY KEY, pid INTEGER NOT NULL DEFAULT 0, name TEXT NOT NULL, type INTEGER NOT NULL DEFAULT 0, description TEXT, sort INTEGER NOT NULL DEFAULT 0, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS dataset (id INTEGER PRIMARY KEY, name TEXT NOT NULL, type INTEGER NOT NULL DEFAULT 1, catalog_id INTEGER NOT NULL, datasource_id INTEGER, status INTEGER NOT NULL DEFAULT 0, description TEXT, sql_content TEXT, template_resource_flag INTEGER DEFAULT 0, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS dataset_table (id INTEGER PRIMARY KEY, dataset_id INTEGER NOT NULL, datasource_id INTEGER, schema_name TEXT, table_name TEXT NOT NULL, table_alias TEXT, coordinate_x REAL, coordinate_y REAL, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS dataset_table_field (id INTEGER PRIMARY KEY, dataset_id INTEGER NOT NULL, table_id INTEGER NOT NULL, table_name TEXT, field_name TEXT NOT NULL, field_type TEXT, data_type INTEGER, alias TEXT, implicit_alias TEXT, comment TEXT DEFAULT '', checked INTEGER NOT NULL DEFAULT 1, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS dataset_table_relationship (id INTEGER PRIMARY KEY, dataset_id INTEGER NOT NULL, source_table_id INTEGER NOT NULL, target_table_id INTEGER NOT NULL, join_type INTEGER NOT NULL DEFAULT 0, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS dataset_field_join_condition (id INTEGER PRIMARY KEY, dataset_id INTEGER NOT NULL, relationship_id INTEGER NOT NULL, source_field TEXT, target_field TEXT, operator_type INTEGER, operator TEXT, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS worksheet (id INTEGER PRIMARY KEY, folder_id INTEGER NOT NULL, dataset_id INTEGER NOT NULL DEFAULT 0, datasource_id INTEGER NOT NULL DEFAULT 0, title TEXT, description TEXT, publish_status INTEGER NOT NULL DEFAULT 0, template_id INTEGER NOT NULL DEFAULT 0, template_version_id INTEGER NOT NULL DEFAULT 0, template_name TEXT, version TEXT, filter_setting TEXT DEFAULT '[]', chart_annotation_config TEXT DEFAULT '[]', data_limit TEXT DEFAULT '[]', style_setting TEXT DEFAULT '[]', chart_data_config TEXT DEFAULT '{}', work_sheet_md_config TEXT DEFAULT '[]', columns TEXT DEFAULT '[]', dimension_columns TEXT DEFAULT '{}', measure_columns TEXT DEFAULT '{}', value_columns TEXT DEFAULT '{}', mark_config TEXT DEFAULT '[]', template_resource_flag INTEGER DEFAULT 0, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS worksheet_share (id INTEGER PRIMARY KEY, worksheet_id INTEGER NOT NULL, worksheet_title TEXT, dataset_id INTEGER, datasource_id INTEGER, share_user_id INTEGER, share_type INTEGER NOT NULL DEFAULT 0, share_url TEXT, share_password TEXT, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS dashboard (id INTEGER PRIMARY KEY, folder_id INTEGER NOT NULL, name TEXT NOT NULL, description TEXT, publish_status INTEGER NOT NULL DEFAULT 0, share_status INTEGER NOT NULL DEFAULT 0, canvas_size_id INTEGER NOT NULL DEFAULT 0, canvas_type INTEGER, canvas_width INTEGER, canvas_height INTEGER, settings TEXT DEFAULT '{}', template_resource_flag INTEGER DEFAULT 0, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS dashboard_components (id INTEGER PRIMARY KEY, dashboard_id INTEGER NOT NULL, component_id INTEGER, component_type INTEGER NOT NULL, component_config TEXT, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS dashboard_share (id INTEGER PRIMARY KEY, dashboard_id INTEGER NOT NULL, dashboard_name TEXT, share_type INTEGER NOT NULL DEFAULT 0, share_url TEXT, share_password TEXT, share_user_id INTEGER, status INTEGER NOT NULL DEFAULT 0, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS dashboard_base_component (id INTEGER PRIMARY KEY, name TEXT, description TEXT, type INTEGER NOT NULL, publish_status INTEGER NOT NULL DEFAULT 0, config TEXT, sort INTEGER DEFAULT 0, create_time TEXT, update_time TEXT);
CREATE TABLE IF NOT EXISTS dashboard_canvas_size (id INTEGER PRIMARY KEY, name TEXT, type INTEGER NOT NULL, canvas_width INTEGER NOT NULL, canvas_height INTEGER NOT NULL, sort INTEGER DEFAULT 0, create_time TEXT, update_time TEXT);
CREATE TABLE IF NOT EXISTS chart_template (id INTEGER PRIMARY KEY, name TEXT NOT NULL, type INTEGER NOT NULL, description TEXT, publish_status INTEGER NOT NULL DEFAULT 0, current_active_version_id INTEGER, sort INTEGER DEFAULT 0, create_time TEXT, update_time TEXT);
CREATE TABLE IF NOT EXISTS chart_template_version (id INTEGER PRIMARY KEY, template_id INTEGER NOT NULL, version TEXT, config TEXT, md_config TEXT, md_setting TEXT, create_time TEXT, update_time TEXT);
CREATE INDEX IF NOT EXISTS idx_dataset_fold_create_by ON dataset_fold (create_by);
CREATE INDEX IF NOT EXISTS idx_worksheet_fold_create_by ON worksheet_fold (create_by);
CREATE INDEX IF NOT EXISTS idx_dashboard_fold_create_by ON dashboard_fold (create_by);
CREATE INDEX IF NOT EXISTS idx_dataset_catalog_id ON dataset (catalog_id);
CREATE INDEX IF NOT EXISTS idx_dataset_table_dataset_id ON dataset_table (dataset_id);
CREATE INDEX IF NOT EXISTS idx_dataset_table_field_dataset_id ON dataset_table_field (dataset_id);
CREATE INDEX IF NOT EXISTS idx_dataset_table_relationship_dataset_id ON dataset_table_relationship (dataset_id);
CREATE INDEX IF NOT EXISTS idx_dataset_field_join_condition_relationship_id ON dataset_field_join_condition (relationship_id);
CREATE INDEX IF NOT EXISTS idx_worksheet_folder_id ON worksheet (folder_id);
CREATE INDEX IF NOT EXISTS idx_worksheet_dataset_id ON worksheet (dataset_id);
CREATE INDEX IF NOT EXISTS idx_dashboard_folder_id ON dashboard (folder_id);
CREATE INDEX IF NOT EXISTS idx_dashboard_components_dashboard_id ON dashboard_components (dashboard_id);
CREATE INDEX IF NOT EXISTS idx_dashboard_components_component_id ON dashboard_components (component_id);
CREATE INDEX IF NOT EXISTS idx_dashboard_share_dashboard_id ON dashboard_share (dashboard_id);

-- ===== 数据源 / 数据源分组 / 查询日志 / 用户 / 地理位置 (va-ds) =====
CREATE TABLE IF NOT EXISTS ds_data_platform (id INTEGER PRIMARY KEY, name TEXT NOT NULL, display_name TEXT, type INTEGER NOT NULL, logo_url TEXT, status INTEGER NOT NULL DEFAULT 1);
CREATE TABLE IF NOT EXISTS ds_datasource (id INTEGER PRIMARY KEY, data_platform_id INTEGER NOT NULL, name TEXT, type INTEGER, connect_recipe TEXT, custom_properties TEXT, description TEXT, status INTEGER NOT NULL DEFAULT 1, template_resource_flag INTEGER NOT NULL DEFAULT 0, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS ds_fold (id INTEGER PRIMARY KEY, pid INTEGER NOT NULL DEFAULT 0, name TEXT, type INTEGER NOT NULL DEFAULT 0, ds_id INTEGER, description TEXT, sort INTEGER NOT NULL DEFAULT 0, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS dq_query_log (id INTEGER PRIMARY KEY, sql_statement TEXT, query_record_id INTEGER NOT NULL DEFAULT 0, datasource_id INTEGER, execute_status INTEGER, execute_time INTEGER, statement_type INTEGER, result_total INTEGER, err_log TEXT, create_by INTEGER, create_time TEXT, deleted INTEGER NOT NULL DEFAULT 0, sys_group_id INTEGER);
CREATE TABLE IF NOT EXISTS geographic_location (id INTEGER PRIMARY KEY, country TEXT, province TEXT, city TEXT, district TEXT, type INTEGER, latitude REAL, longitude REAL);
CREATE TABLE IF NOT EXISTS zensadex_user (id INTEGER PRIMARY KEY, username TEXT NOT NULL UNIQUE, password TEXT, nick_name TEXT, avatar TEXT, email TEXT, tel TEXT, birthday TEXT, gender INTEGER, status INTEGER, remark TEXT, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS user_application (id INTEGER PRIMARY KEY, user_id INTEGER, application_id INTEGER, create_by INTEGER, create_time TEXT, update_by INTEGER, update_time TEXT);
CREATE TABLE IF NOT EXISTS zensadex_sys_user (id INTEGER PRIMARY KEY);
CREATE INDEX IF NOT EXISTS idx_ds_fold_create_by ON ds_fold (create_by);
CREATE INDEX IF NOT EXISTS idx_ds_fold_ds_id ON ds_fold (ds_id);
CREATE INDEX IF NOT EXISTS idx_ds_datasource_create_by ON ds_datasource (create_by);
CREATE INDEX IF NOT EXISTS idx_dq_query_log_datasource_id ON dq_query_log (datasource_id);
CREATE INDEX IF NOT EXISTS idx_geographic_location_province ON geographic_location (province);
CREATE INDEX IF NOT EXISTS idx_geographic_location_city ON geographic_location (city);
