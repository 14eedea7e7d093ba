package com.britevik.yssd.model;

import com.alibaba.fastjson.JSON;

/**
 * Taobao account data; toString() gives its JSON, which is how a list of them is sent.
 */
public class TaoBaoModel {

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
