/*
 * Course record used both as an API response body and as the row model of the local course table.
 */
package com.veltaren.android.dao.model;

public class Course {

    /**
     * Fixed at construction and has no setter, so a course keeps its table key.
     */
    private long id;
    private String localPriceCurrencyCode;
    /**
     * Boxed, so a missing price stays null instead of 0.
     */
    private Long localPriceAmountMicros;
    /**
     * Set true by GetCourse and by the sync blocks before each save.
     */
    private boolean isMyCourse;
    private int sortOrder;

    public Course(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public String getLocalPriceCurrencyCode() {
        return localPriceCurrencyCode;
    }

    public void setLocalPriceCurrencyCode(String localPriceCurrencyCode) {
        this.localPriceCurrencyCode = localPriceCurrencyCode;
    }

    public Long getLocalPriceAmountMicros() {
        return localPriceAmountMicros;
    }

    public void setLocalPriceAmountMicros(Long localPriceAmountMicros) {
        this.localPriceAmountMicros = localPriceAmountMicros;
    }

    public boolean isMyCourse() {
        return isMyCourse;
    }

    public void setIsMyCourse(boolean isMyCourse) {
        this.isMyCourse = isMyCourse;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
