/*
 * Parses the JSON text once, in the constructor, into an instance of clazz.
 */
package com.duliday.dlrbase.bean.json;

import com.alibaba.fastjson.JSON;

public class JsonBean<T> {

    private final T bean;

    public JsonBean(String json, Class<T> clazz) {
        bean = JSON.parseObject(json, clazz);
    }

    public T getBean() {
        return bean;
    }
}
