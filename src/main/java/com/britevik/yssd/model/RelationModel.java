package com.britevik.yssd.model;

/**
 * A relation option (Tool/TermInfo "list").
 */
public class RelationModel {
}
