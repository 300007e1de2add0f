package com.melvoza.independence.module.main.home_auto_button;

/** The home button that the server sets. */
public class AutoBtnTestBean {
    public String title;
    public String url;
}
