/*
 * Serializable so that BrandDetailActivity can receive it as its "bean" intent extra.
 */
package com.melvoza.independence.module.brand;

import java.io.Serializable;

public class BrandInfoResponse implements Serializable {
    public int id;
    public String name;
}
