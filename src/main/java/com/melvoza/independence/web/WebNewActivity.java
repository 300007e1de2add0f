package com.melvoza.independence.web;

/** The web screen opened from the launch screen's agreement. */
public class WebNewActivity extends WebActivity {
}
