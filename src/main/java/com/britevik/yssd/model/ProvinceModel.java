package com.britevik.yssd.model;

/**
 * A province (Tool/Area rows).
 */
public class ProvinceModel {
}
