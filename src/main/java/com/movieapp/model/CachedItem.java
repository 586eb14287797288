package com.movieapp.model;

/** The server-driven texts and switches of the config's "content" entry, shared through AppDataCache. */
public class CachedItem {
    private String title, rateFlag, actionUrl, donateUrl, message, gdprHtml, termsHtml, policyHtml, rateTitle,
            imageUrl, categoryName, menuEnabled, content, status;

    /**
     * Puts back the defaults of the two fields that readers dereference: status "0" (no rating
     * count, as MovieDetailActivity defaults STATUS) and categoryName "Movies" (HomeActivity switches
     * on it). Called by the detail screen after it read the item, so the next reader finds them set.
     */
    public void refresh() {
        if (status == null || status.isEmpty()) {
            status = "0";
        }
        if (categoryName == null || categoryName.isEmpty()) {
            categoryName = "Movies";
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRateFlag() {
        return rateFlag;
    }

    public void setRateFlag(String rateFlag) {
        this.rateFlag = rateFlag;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getDonateUrl() {
        return donateUrl;
    }

    public void setDonateUrl(String donateUrl) {
        this.donateUrl = donateUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGdprHtml() {
        return gdprHtml;
    }

    public void setGdprHtml(String gdprHtml) {
        this.gdprHtml = gdprHtml;
    }

    public String getTermsHtml() {
        return termsHtml;
    }

    public void setTermsHtml(String termsHtml) {
        this.termsHtml = termsHtml;
    }

    public String getPolicyHtml() {
        return policyHtml;
    }

    public void setPolicyHtml(String policyHtml) {
        this.policyHtml = policyHtml;
    }

    public String getRateTitle() {
        return rateTitle;
    }

    public void setRateTitle(String rateTitle) {
        this.rateTitle = rateTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getMenuEnabled() {
        return menuEnabled;
    }

    public void setMenuEnabled(String menuEnabled) {
        this.menuEnabled = menuEnabled;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
