package com.melvoza.independence.router;

/** Routes: each is the class name of the activity it opens. */
public class RouterUtils {
    public static final String ROUTER_MAIN = "com.melvoza.independence.module.main.MainActivity";
}
