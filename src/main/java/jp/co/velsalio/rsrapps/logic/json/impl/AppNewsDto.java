/*
 * Serializable holder for one news item with getters and setters only: no field is checked against
 * another, any String may stay null, and appNewsId stays 0 until it is set. The main menu's news
 * list, read through the news manager in AppTestSupport, carries these objects.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * お知らせ情報DTO
 */
public class AppNewsDto implements JsonDto, Serializable {

    /**
     * An explicit version means serialized copies are matched by this number and not by a computed
     * one, so if fields change without changing it, old data still loads and the missing fields
     * keep their defaults.
     */
    private static final long serialVersionUID = 1L;

    private long appNewsId;
    private String title;
    private String text;
    private String appNewsKbn;
    /**
     * Open and close dates are kept as raw strings; nothing here parses them or checks that the
     * close date comes after the open date.
     */
    private String openDate;
    private String closeDate;
    private String urlTitle;
    private String url;
    private String actKbn;

    public long getAppNewsId() {
        return appNewsId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getAppNewsKbn() {
        return appNewsKbn;
    }

    public String getOpenDate() {
        return openDate;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getActKbn() {
        return actKbn;
    }

    public void setAppNewsId(long appNewsId) {
        this.appNewsId = appNewsId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAppNewsKbn(String appNewsKbn) {
        this.appNewsKbn = appNewsKbn;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setActKbn(String actKbn) {
        this.actKbn = actKbn;
    }
}
