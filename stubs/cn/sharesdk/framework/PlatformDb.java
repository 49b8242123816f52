/*
 * Stand-in for ShareSDK's PlatformDb (see ShareSDK): the signed-in user of one platform.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String token;
    private String userName;
    private String userGender;

    /**
     * Sets all four values at once; ShareSDK's class stores each value with a public put(key,
     * value).
     */
    void put(String userId, String token, String userName, String userGender) {
        this.userId = userId;
        this.token = token;
        this.userName = userName;
        this.userGender = userGender;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }
}
