// Stand-in for Umeng share, which no registry here serves: a WeChat mini program page, with the
// web page as its fallback.
package com.umeng.socialize.media;

public class UMMin extends UMWeb {
    public String path;
    public String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
