// Stand-in for Umeng share, which no registry here serves: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈"), QQ("QQ"), QZONE("QQ空间");

    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
