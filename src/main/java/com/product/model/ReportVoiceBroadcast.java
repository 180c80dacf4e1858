package com.product.model;

/**
 * Voice broadcast report with every count, cost and status held as a string, so callers parse
 * values and cope with null.
 */
public class ReportVoiceBroadcast {

    private String status;
    private String totalNumbers;
    private String cost;
    private String campaignStatus;
    private String closed;
    /**
     * The accessors are getsDT and setsDT, with a lowercase s after get and set, so callers must
     * use that exact spelling.
     */
    private String sDT;
    /**
     * Nothing here checks that answered and unAnswered add up to totalNumbers, or that attempt and
     * totalPulses agree with them.
     */
    private String answered;
    private String unAnswered;
    private String totalPulses;
    private String attempt;
    private String invalidNumbers;
    private String dndNumbers;

    /**
     * Unlike the other fields, these two accessors have no doc comments.
     */
    public String getDndNumbers() {
        return dndNumbers;
    }

    public void setDndNumbers(String dndNumbers) {
        this.dndNumbers = dndNumbers;
    }

    public String getInvalidNumbers() {
        return invalidNumbers;
    }

    public void setInvalidNumbers(String invalidNumbers) {
        this.invalidNumbers = invalidNumbers;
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
     * @return the answered
     */
    public String getAnswered() {
        return answered;
    }

    /**
     * @param answered the answered to set
     */
    public void setAnswered(String answered) {
        this.answered = answered;
    }

    /**
     * @return the unAnswered
     */
    public String getUnAnswered() {
        return unAnswered;
    }

    /**
     * @param unAnswered the unAnswered to set
     */
    public void setUnAnswered(String unAnswered) {
        this.unAnswered = unAnswered;
    }

    /**
     * @return the attempt
     */
    public String getAttempt() {
        return attempt;
    }

    /**
     * @param attempt the attempt to set
     */
    public void setAttempt(String attempt) {
        this.attempt = attempt;
    }

    /**
     * @return the totalPulses
     */
    public String getTotalPulses() {
        return totalPulses;
    }

    /**
     * @param totalPulses the totalPulses to set
     */
    public void setTotalPulses(String totalPulses) {
        this.totalPulses = totalPulses;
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
     * @return the closed
     */
    public String getClosed() {
        return closed;
    }

    /**
     * @param closed the closed to set
     */
    public void setClosed(String closed) {
        this.closed = closed;
    }

    /**
     * @return the sDT
     */
    public String getsDT() {
        return sDT;
    }

    /**
     * @param sDT the sDT to set
     */
    public void setsDT(String sDT) {
        this.sDT = sDT;
    }

}
