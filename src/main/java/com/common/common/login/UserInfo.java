package com.common.common.login;

/**
 * The logged-in user as {@link LoginManager} reports it.
 */
public class UserInfo {
    /**
     * TOURIST is the only user type a UserInfo can hold.
     */
    public enum UserType {
        TOURIST
    }

    public String userId;
    public String nickName;
    public String userName;
    public UserType type;
}
