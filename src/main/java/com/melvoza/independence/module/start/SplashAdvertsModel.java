package com.melvoza.independence.module.start;

/** The splash advert as the server sends it; start_at and end_at are in seconds. */
public class SplashAdvertsModel {
    public int id;
    public String photo;
    public Parameters parameters;
    public int view;
    public long start_at;
    public long end_at;

    public static class Parameters {
        public String url;
        public String title;
    }
}
