/*
 * Data holder for the notice texts in the server's Info object. Gson builds it through the
 * no-argument constructor and maps each JSON key in a SerializedName annotation to a string field.
 * NumberHelper then reads the fields through the getters. Keys missing from the response leave
 * their field null. toString lists every field and is what NumberHelper logs when it stores a
 * bean.
 */
package com.EldaLio.utils.helper.number;

import com.google.gson.annotations.SerializedName;

public class NumberRequireBean {

    public NumberRequireBean() {
    }

    /**
     * NumberHelper treats an empty value here as a failed fetch; otherwise it shows the text in
     * the last dialog, whose confirmation ends the flow.
     */
    @SerializedName("login_before_minor_policy")
    private String enterGameShowText;

    /**
     * Returned by NumberHelper.getFastGameShowTextValue once the data is loaded and checks are not
     * skipped.
     */
    @SerializedName("visitor_login_after_anti_addiction")
    private String fastGameShowText;

    /**
     * Returned by getNeedRealNameShowTextValue under the same conditions.
     */
    @SerializedName("register_no_real_name")
    private String needRealNameShowText;

    /**
     * Returned by getNotAllowPayShowTextValue under the same conditions.
     */
    @SerializedName("visitor_pay_anti_addiction")
    private String notAllowPayShowText;

    /**
     * Returned by getUnderEightNotAllowPayTextValue.
     */
    @SerializedName("minor_pay_under_8")
    private String underEightNotAllowPayShowText;

    /**
     * Read from the key ending in 16 and returned by getBetweenEightToSixteenTextValue.
     */
    @SerializedName("minor_pay_under_16")
    private String betweenEightToSixteenNotAllowPayShowText;

    /**
     * Read from the key ending in 18 and returned by getBetweenSixteenToEighteenTextValue.
     */
    @SerializedName("minor_pay_under_18")
    private String betweenSixteenToEighteenNotAllowPayShowText;

    /**
     * Default age prompt in handleRequireBean, used when ageType is neither 1 nor 2. It is also
     * returned by getAgeTypeInfoBig8Value.
     */
    @SerializedName("init_age_type_info_big_8")
    private String ageTypeInfoBig8;

    /**
     * Chosen by handleRequireBean when ageType is 2.
     */
    @SerializedName("init_age_type_info_big_12")
    private String ageTypeInfoBig12;

    /**
     * Chosen by handleRequireBean when ageType is 1.
     */
    @SerializedName("init_age_type_info_big_16")
    private String ageTypeInfoBig16;

    public String getEnterGameShowText() {
        return enterGameShowText;
    }

    public void setEnterGameShowText(String enterGameShowText) {
        this.enterGameShowText = enterGameShowText;
    }

    public String getFastGameShowText() {
        return fastGameShowText;
    }

    public void setFastGameShowText(String fastGameShowText) {
        this.fastGameShowText = fastGameShowText;
    }

    public String getNeedRealNameShowText() {
        return needRealNameShowText;
    }

    public void setNeedRealNameShowText(String needRealNameShowText) {
        this.needRealNameShowText = needRealNameShowText;
    }

    public String getNotAllowPayShowText() {
        return notAllowPayShowText;
    }

    public void setNotAllowPayShowText(String notAllowPayShowText) {
        this.notAllowPayShowText = notAllowPayShowText;
    }

    public String getUnderEightNotAllowPayShowText() {
        return underEightNotAllowPayShowText;
    }

    public void setUnderEightNotAllowPayShowText(String underEightNotAllowPayShowText) {
        this.underEightNotAllowPayShowText = underEightNotAllowPayShowText;
    }

    public String getBetweenEightToSixteenNotAllowPayShowText() {
        return betweenEightToSixteenNotAllowPayShowText;
    }

    public void setBetweenEightToSixteenNotAllowPayShowText(String betweenEightToSixteenNotAllowPayShowText) {
        this.betweenEightToSixteenNotAllowPayShowText = betweenEightToSixteenNotAllowPayShowText;
    }

    public String getBetweenSixteenToEighteenNotAllowPayShowText() {
        return betweenSixteenToEighteenNotAllowPayShowText;
    }

    public void setBetweenSixteenToEighteenNotAllowPayShowText(String betweenSixteenToEighteenNotAllowPayShowText) {
        this.betweenSixteenToEighteenNotAllowPayShowText = betweenSixteenToEighteenNotAllowPayShowText;
    }

    public String getAgeTypeInfoBig8() {
        return ageTypeInfoBig8;
    }

    public void setAgeTypeInfoBig8(String ageTypeInfoBig8) {
        this.ageTypeInfoBig8 = ageTypeInfoBig8;
    }

    public String getAgeTypeInfoBig12() {
        return ageTypeInfoBig12;
    }

    public void setAgeTypeInfoBig12(String ageTypeInfoBig12) {
        this.ageTypeInfoBig12 = ageTypeInfoBig12;
    }

    public String getAgeTypeInfoBig16() {
        return ageTypeInfoBig16;
    }

    public void setAgeTypeInfoBig16(String ageTypeInfoBig16) {
        this.ageTypeInfoBig16 = ageTypeInfoBig16;
    }

    /**
     * Null fields print as the word null, so the log shows which keys the response lacked.
     */
    @Override
    public String toString() {
        return "NumberRequireBean{" +
                "enterGameShowText='" + enterGameShowText + '\'' +
                ", fastGameShowText='" + fastGameShowText + '\'' +
                ", needRealNameShowText='" + needRealNameShowText + '\'' +
                ", notAllowPayShowText='" + notAllowPayShowText + '\'' +
                ", underEightNotAllowPayShowText='" + underEightNotAllowPayShowText + '\'' +
                ", betweenEightToSixteenNotAllowPayShowText='" + betweenEightToSixteenNotAllowPayShowText + '\'' +
                ", betweenSixteenToEighteenNotAllowPayShowText='" + betweenSixteenToEighteenNotAllowPayShowText + '\'' +
                ", ageTypeInfoBig8='" + ageTypeInfoBig8 + '\'' +
                ", ageTypeInfoBig12='" + ageTypeInfoBig12 + '\'' +
                ", ageTypeInfoBig16='" + ageTypeInfoBig16 + '\'' +
                '}';
    }
}
