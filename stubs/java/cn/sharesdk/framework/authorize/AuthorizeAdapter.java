// Stand-in for ShareSDK's AuthorizeAdapter, the hook into its web authorisation page (which the
// stand-in does not show).
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }
}
