/*
 * Mutable holder for one ad creative's data: identifiers, ranking numbers (priority, ratio,
 * randomValue), price and currency, display text and URLs, and timing and click flags stored as
 * ints. It also holds an optional nested list, a detail object, and local media state, which is a
 * decoded Bitmap and a video file path. Each field is read and written through a plain getter and
 * setter with no checks, so any value, including null, is stored as given. toString prints most
 * fields for logging.
 */
package com.renralin.advanta.net.bean;

import android.graphics.Bitmap;

import java.util.List;

public class Resource {
    private String accountGroupCode;
    private Action action;
    private String adtype;
    private int advantaAdId;
    private int autoRedirect;
    /**
     * transient keeps the decoded Bitmap out of Java serialization and out of Gson's default field
     * mapping, so it is only ever filled at runtime through setBitmap.
     */
    private transient Bitmap bitmap;
    /**
     * Stays null until setCAd is called or a parser fills it, so readers of getCAd must handle
     * null.
     */
    private List<CAd> cAd;
    //广告按钮延迟显示时间
    private int clickBtnDelay;
    private int clickBtnRedirectStore;
    //关闭按钮显示延迟时间
    private int closeBtnShowDelay;
    private String currency;
    private int embeddedInstall;
    private boolean existVideoResourcePath;
    /**
     * The field name starts with a capital letter; under Gson's default field naming the matching
     * JSON key would be "Iconurl" exactly.
     */
    private String Iconurl;
    private int id;
    /**
     * Defaults to false; its accessors are isVideoMaterial and setVideoMaterial, which drop the
     * "is" prefix from the field name.
     */
    private boolean isVideoMaterial = false;
    private String lan;
    private int noFullscreenClick;
    private int priority;
    private int randomValue;
    private int ratio;
    /**
     * h and w are kept as strings, not numbers, so callers must parse them before doing any size
     * arithmetic.
     */
    private String h;
    /**
     * Boxed Double, so an unset price is null, and unboxing it into a double throws
     * NullPointerException.
     */
    private Double price;

    private String playName;
    private String playResUrl;

    private String text;
    private String title;
    private String url;
    /**
     * Starts as an empty string rather than null, so a fresh object reports "" until setVideoPath
     * stores a path; setVideoPath(null) still makes it null.
     */
    private String videoPath = "";
    private String w;
    /**
     * Accessors are named getvDtl and setvDtl, with a lowercase v after get and set.
     */
    private Vdtl vDtl;

    public String getAccountGroupCode() {
        return accountGroupCode;
    }

    public Action getAction() {
        return action;
    }

    public String getAdtype() {
        return adtype;
    }

    public int getAdvantaAdId() {
        return advantaAdId;
    }

    public int getAutoRedirect() {
        return autoRedirect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that change the list change this
     * object too.
     */
    public List<CAd> getCAd() {
        return this.cAd;
    }

    public int getClickBtnDelay() {
        return clickBtnDelay;
    }

    public int getClickBtnRedirectStore() {
        return clickBtnRedirectStore;
    }

    public int getCloseBtnShowDelay() {
        return closeBtnShowDelay;
    }

    public String getCurrency() {
        return currency;
    }

    public int getEmbeddedInstall() {
        return embeddedInstall;
    }

    public String getH() {
        return h;
    }

    public String getIconurl() {
        return Iconurl;
    }

    public int getId() {
        return id;
    }

    public String getLan() {
        return lan;
    }

    public int getNoFullscreenClick() {
        return noFullscreenClick;
    }

    public String getPlayName() {
        return playName;
    }

    public String getPlayResUrl() {
        return playResUrl;
    }

    public Double getPrice() {
        return price;
    }

    public int getPriority() {
        return priority;
    }

    public int getRandomValue() {
        return randomValue;
    }

    public int getRatio() {
        return ratio;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }


    public String getUrl() {
        return url;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getW() {
        return w;
    }

    /**
     * A null here means no detail object was set; nothing below creates a default one.
     */
    public Vdtl getvDtl() {
        return vDtl;
    }

    public boolean isExistVideoResourcePath() {
        return existVideoResourcePath;
    }

    public boolean isVideoMaterial() {
        return isVideoMaterial;
    }


    public void setAccountGroupCode(String accountGroupCode) {
        this.accountGroupCode = accountGroupCode;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setAdtype(String adtype) {
        this.adtype = adtype;
    }

    public void setAdvantaAdId(int advantaAdId) {
        this.advantaAdId = advantaAdId;
    }

    public void setAutoRedirect(int autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCAd(List<CAd> cAd) {
        this.cAd = cAd;
    }

    public void setClickBtnDelay(int clickBtnDelay) {
        this.clickBtnDelay = clickBtnDelay;
    }

    public void setClickBtnRedirectStore(int clickBtnRedirectStore) {
        this.clickBtnRedirectStore = clickBtnRedirectStore;
    }

    public void setCloseBtnShowDelay(int closeBtnShowDelay) {
        this.closeBtnShowDelay = closeBtnShowDelay;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEmbeddedInstall(int embeddedInstall) {
        this.embeddedInstall = embeddedInstall;
    }

    public void setExistVideoResourcePath(boolean existVideoResourcePath) {
        this.existVideoResourcePath = existVideoResourcePath;
    }

    public void setH(String h) {
        this.h = h;
    }

    public void setIconurl(String iconurl) {
        Iconurl = iconurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLan(String lan) {
        this.lan = lan;
    }

    public void setNoFullscreenClick(int noFullscreenClick) {
        this.noFullscreenClick = noFullscreenClick;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }

    public void setPlayResUrl(String playResUrl) {
        this.playResUrl = playResUrl;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRandomValue(int randomValue) {
        this.randomValue = randomValue;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideoMaterial(boolean videoMaterial) {
        isVideoMaterial = videoMaterial;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setW(String w) {
        this.w = w;
    }

    public void setvDtl(Vdtl vDtl) {
        this.vDtl = vDtl;
    }

    /**
     * Omits existVideoResourcePath; bitmap prints through Bitmap's own toString, and null fields
     * print as "null".
     */
    @Override
    public String toString() {
        return "Resource{" +
                "id=" + id +
                ", advantaAdId=" + advantaAdId +
                ", priority=" + priority +
                ", ratio=" + ratio +
                ", playName='" + playName + '\'' +
                ", accountGroupCode='" + accountGroupCode + '\'' +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", adtype='" + adtype + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", lan='" + lan + '\'' +
                ", w='" + w + '\'' +
                ", h='" + h + '\'' +
                ", action=" + action +
                ", url='" + url + '\'' +
                ", Iconurl='" + Iconurl + '\'' +
                ", cAd=" + cAd +
                ", vDtl=" + vDtl +
                ", bitmap=" + bitmap +
                ", randomValue=" + randomValue +
                ", isVideoMaterial=" + isVideoMaterial +
                ", videoPath='" + videoPath + '\'' +
                ", closeBtnShowDelay=" + closeBtnShowDelay +
                ", noFullscreenClick=" + noFullscreenClick +
                ", embeddedInstall=" + embeddedInstall +
                ", autoRedirect=" + autoRedirect +
                ", playResUrl='" + playResUrl + '\'' +
                ", clickBtnRedirectStore=" + clickBtnRedirectStore +
                ", clickBtnDelay=" + clickBtnDelay +
                '}';
    }
}
