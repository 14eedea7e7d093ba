package com.britevik.common.model;

/**
 * Paging details of a list answer. The API hands none yet (always null), so it holds nothing.
 */
public class PageInfo {
}
