package com.chenenyu.router;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the activity that a route names (the route is the activity's class name), with extras.
 */
public class DulidayRouter {

    private final String route;
    private final Intent intent = new Intent();

    private DulidayRouter(String route) {
        this.route = route;
    }

    public static DulidayRouter build(String route) {
        return new DulidayRouter(route);
    }

    public DulidayRouter with(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public void go(Context context) {
        context.startActivity(intent.setClassName(context, route));
    }
}
