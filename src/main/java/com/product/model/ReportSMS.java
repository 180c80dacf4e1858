package com.product.model;

/**
 * SMS campaign report whose counts, cost and statuses are all strings, so any arithmetic needs
 * parsing and must handle null or non-numeric text.
 */
public class ReportSMS {

    /**
     * Every field starts null, and a getter returns null for any value never set.
     */
    private String status;
    private String cost;
    /**
     * Nothing here checks that the invalid, delivered and DND counts fit within the total.
     */
    private String invalidNumbers;
    private String deliveredNumbers;
    private String dndNumbers;
    private String totalNumbers;
    private String campaignStatus;
    private String pendingDlrs;

    /**
     * @return the campaignStatus
     */
    public String getCampaignStatus() {
        return campaignStatus;
    }

    /**
     * @param campaignStatus the campaignStatus to set
     */
    public void setCampaignStatus(String campaignStatus) {
        this.campaignStatus = campaignStatus;
    }

    /**
     * @return the pendingDlrs
     */
    public String getPendingDlrs() {
        return pendingDlrs;
    }

    /**
     * @param pendingDlrs the pendingDlrs to set
     */
    public void setPendingDlrs(String pendingDlrs) {
        this.pendingDlrs = pendingDlrs;
    }

    /**
     * @return the cost
     */
    public String getCost() {
        return cost;
    }

    /**
     * @param cost the cost to set
     */
    public void setCost(String cost) {
        this.cost = cost;
    }

    /**
     * @return the invalidNumbers
     */
    public String getInvalidNumbers() {
        return invalidNumbers;
    }

    /**
     * @param invalidNumbers the invalidNumbers to set
     */
    public void setInvalidNumbers(String invalidNumbers) {
        this.invalidNumbers = invalidNumbers;
    }

    /**
     * @return the deliveredNumbers
     */
    public String getDeliveredNumbers() {
        return deliveredNumbers;
    }

    /**
     * @param deliveredNumbers the deliveredNumbers to set
     */
    public void setDeliveredNumbers(String deliveredNumbers) {
        this.deliveredNumbers = deliveredNumbers;
    }

    /**
     * @return the dndNumbers
     */
    public String getDndNumbers() {
        return dndNumbers;
    }

    /**
     * @param dndNumbers the dndNumbers to set
     */
    public void setDndNumbers(String dndNumbers) {
        this.dndNumbers = dndNumbers;
    }

    /**
     * @return the totalNumbers
     */
    public String getTotalNumbers() {
        return totalNumbers;
    }

    /**
     * @param totalNumbers the totalNumbers to set
     */
    public void setTotalNumbers(String totalNumbers) {
        this.totalNumbers = totalNumbers;
    }

    /**
     * @return the status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
