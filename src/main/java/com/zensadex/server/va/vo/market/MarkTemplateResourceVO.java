/*
 * Carries the full set of copied resources for a market template in one serializable object.
 * Eleven lists cover datasource, dataset, worksheet and dashboard folders and items, plus dataset
 * tables, table fields and dashboard components. Every setter stores the given list and returns
 * this instance, so a caller can fill the object in one chained expression and read each list back
 * through its getter. No field is initialised, so any list that was never set reads back as null
 * rather than as an empty list.
 */
package com.zensadex.server.va.vo.market;

import com.zensadex.server.va.vo.market.dashboard.CopyDashboardComponentsVO;
import com.zensadex.server.va.vo.market.dashboard.CopyDashboardFoldVO;
import com.zensadex.server.va.vo.market.dashboard.CopyDashboardVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetFoldVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetTableFieldVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetTableVO;
import com.zensadex.server.va.vo.market.dataset.CopyDatasetVO;
import com.zensadex.server.va.vo.market.datasource.CopyDatasourceFoldVO;
import com.zensadex.server.va.vo.market.datasource.CopyDatasourceVO;
import com.zensadex.server.va.vo.market.worksheet.CopyWorksheetFoldVO;
import com.zensadex.server.va.vo.market.worksheet.CopyWorksheetVO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

@Schema(description = "模板资源信息返回信息")
public class MarkTemplateResourceVO implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized earlier fail to
     * deserialize against this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the Lombok-annotated VOs, this class writes out each accessor by hand, so a new list
     * field also needs its own getter and chaining setter.
     */
    private List<CopyDatasourceFoldVO> copyDatasourceFoldList;

    private List<CopyDatasourceVO> copyDatasourceList;

    private List<CopyDatasetFoldVO> copyDatasetFoldList;

    private List<CopyDatasetVO> copyDatasetList;

    private List<CopyDatasetTableVO> copyDatasetTableList;

    /**
     * Folders and their contents sit in separate sibling lists, such as copyDatasetFoldList beside
     * copyDatasetList, and this object itself keeps no link between them.
     */
    private List<CopyDatasetTableFieldVO> copyDatasetTableFieldList;

    private List<CopyWorksheetFoldVO> copyWorksheetFoldList;

    private List<CopyWorksheetVO> copyWorksheetList;

    private List<CopyDashboardFoldVO> copyDashboardFoldList;

    private List<CopyDashboardVO> copyDashboardList;

    private List<CopyDashboardComponentsVO> copyDashboardComponentList;

    /**
     * Returns the stored reference itself, so changes made through it, or by whoever passed the
     * list in, show up here; returns null if the setter never ran.
     */
    public List<CopyDatasourceFoldVO> getCopyDatasourceFoldList() {
        return copyDatasourceFoldList;
    }

    public List<CopyDatasourceVO> getCopyDatasourceList() {
        return copyDatasourceList;
    }

    public List<CopyDatasetFoldVO> getCopyDatasetFoldList() {
        return copyDatasetFoldList;
    }

    public List<CopyDatasetVO> getCopyDatasetList() {
        return copyDatasetList;
    }

    public List<CopyDatasetTableVO> getCopyDatasetTableList() {
        return copyDatasetTableList;
    }

    public List<CopyDatasetTableFieldVO> getCopyDatasetTableFieldList() {
        return copyDatasetTableFieldList;
    }

    public List<CopyWorksheetFoldVO> getCopyWorksheetFoldList() {
        return copyWorksheetFoldList;
    }

    public List<CopyWorksheetVO> getCopyWorksheetList() {
        return copyWorksheetList;
    }

    public List<CopyDashboardFoldVO> getCopyDashboardFoldList() {
        return copyDashboardFoldList;
    }

    public List<CopyDashboardVO> getCopyDashboardList() {
        return copyDashboardList;
    }

    public List<CopyDashboardComponentsVO> getCopyDashboardComponentList() {
        return copyDashboardComponentList;
    }

    /**
     * Stores the caller's list by reference without copying and returns this, e.g. new
     * MarkTemplateResourceVO().setCopyDatasourceFoldList(folds).setCopyDatasourceList(sources)
     * yields one object holding both lists; passing null clears the field.
     */
    public MarkTemplateResourceVO setCopyDatasourceFoldList(List<CopyDatasourceFoldVO> copyDatasourceFoldList) {
        this.copyDatasourceFoldList = copyDatasourceFoldList;
        return this;
    }

    public MarkTemplateResourceVO setCopyDatasourceList(List<CopyDatasourceVO> copyDatasourceList) {
        this.copyDatasourceList = copyDatasourceList;
        return this;
    }

    public MarkTemplateResourceVO setCopyDatasetFoldList(List<CopyDatasetFoldVO> copyDatasetFoldList) {
        this.copyDatasetFoldList = copyDatasetFoldList;
        return this;
    }

    public MarkTemplateResourceVO setCopyDatasetList(List<CopyDatasetVO> copyDatasetList) {
        this.copyDatasetList = copyDatasetList;
        return this;
    }

    public MarkTemplateResourceVO setCopyDatasetTableList(List<CopyDatasetTableVO> copyDatasetTableList) {
        this.copyDatasetTableList = copyDatasetTableList;
        return this;
    }

    public MarkTemplateResourceVO setCopyDatasetTableFieldList(List<CopyDatasetTableFieldVO> copyDatasetTableFieldList) {
        this.copyDatasetTableFieldList = copyDatasetTableFieldList;
        return this;
    }

    public MarkTemplateResourceVO setCopyWorksheetFoldList(List<CopyWorksheetFoldVO> copyWorksheetFoldList) {
        this.copyWorksheetFoldList = copyWorksheetFoldList;
        return this;
    }

    public MarkTemplateResourceVO setCopyWorksheetList(List<CopyWorksheetVO> copyWorksheetList) {
        this.copyWorksheetList = copyWorksheetList;
        return this;
    }

    public MarkTemplateResourceVO setCopyDashboardFoldList(List<CopyDashboardFoldVO> copyDashboardFoldList) {
        this.copyDashboardFoldList = copyDashboardFoldList;
        return this;
    }

    public MarkTemplateResourceVO setCopyDashboardList(List<CopyDashboardVO> copyDashboardList) {
        this.copyDashboardList = copyDashboardList;
        return this;
    }

    /**
     * Last of the eleven chaining setters; like the others it performs no validation, so an empty
     * list or null is kept exactly as given.
     */
    public MarkTemplateResourceVO setCopyDashboardComponentList(List<CopyDashboardComponentsVO> copyDashboardComponentList) {
        this.copyDashboardComponentList = copyDashboardComponentList;
        return this;
    }
}
