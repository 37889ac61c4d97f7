/*
 * Describes one selectable reason in a reporting list: its text, a report type number, whether it
 * is selected, whether picking it shows an input dialog, and an optional list of sub-items.
 */
package net.belmelor.kfwknight.bean;

import java.util.List;

public class ReportReasonBean {
    private String info;// 原因对应的文字内容
    private boolean selected;// 当前原因是否被选择
    private int reportType;// 上报类型
    private boolean showInputDialog;// 是否展示弹出框
    private List<String> subList;// 下级列表

    /**
     * No-argument form that leaves every field at its default: null text and list, zero type, both
     * flags false.
     */
    public ReportReasonBean() {
    }

    public String getInfo() {
        return info;
    }

    public int getReportType() {
        return reportType;
    }

    /**
     * Uses a get prefix rather than is, so tools that look for isSelected on a boolean will not
     * find this accessor.
     */
    public boolean getSelected() {
        return selected;
    }

    public List<String> getSubList() {
        return subList;
    }

    public boolean isShowInputDialog() {
        return showInputDialog;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShowInputDialog(boolean showInputDialog) {
        this.showInputDialog = showInputDialog;
    }

    /**
     * Sets only the text; type stays 0 and subList stays null, so callers of getSubList must
     * handle null.
     */
    public ReportReasonBean(String info) {
        this.info = info;
    }

    /**
     * Stores the given list reference without copying it; with no setter for subList, this
     * constructor is the only way to supply one, and selected starts false.
     */
    public ReportReasonBean(int reportType, String info, boolean showInputDialog, List<String> subList) {

        this.reportType = reportType;
        this.info = info;
        this.showInputDialog = showInputDialog;
        this.subList = subList;
    }
}
