package com.melvoza.independence.web;

/** One share entry that the page hands to nativeShare; type names its platforms. */
public class ShareMVPBean {
    public String type;
    public String url;
    public String title;
    public String text;
    public String pic;
    public String miniPic;
    public String miniPath;
    public int isMiniMvp;
}
