package announcement.net;

/**
 * The getInfo request to the announcement server (sent as JSON): which announcements, for which
 * app, channel, language and version.
 */
public class AnnouncementGetInfoRequest {
    /**
     * Unset fields keep Java defaults: 0 for announcementState and ctime, null for the strings.
     */
    private int announcementState;
    private String channelCode;
    private long ctime;
    private String aid;
    private String languageCode;
    private String versionNo;

    public void setAnnouncementState(int announcementState) {
        this.announcementState = announcementState;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
