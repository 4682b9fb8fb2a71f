// Stand-in for ShareSDK's PlatformDb: the signed-in account a platform keeps.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;

    synchronized void putAccount(String userId, String userName, String userIcon, String userGender) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
    }

    synchronized void clear() {
        putAccount(null, null, null, null);
    }

    public synchronized String getUserId() {
        return userId;
    }

    public synchronized String getUserName() {
        return userName;
    }

    public synchronized String getUserIcon() {
        return userIcon;
    }

    public synchronized String getUserGender() {
        return userGender;
    }
}
