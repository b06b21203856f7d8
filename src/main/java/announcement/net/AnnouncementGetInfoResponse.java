package announcement.net;

/**
 * The announcement server's answer to getInfo, handed to the game as it came.
 */
public class AnnouncementGetInfoResponse extends NetResultBean {
}
