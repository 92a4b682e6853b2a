/*
 * One page of results, exposing just its items.
 */
package com.base.commons.view.adapter;

import java.util.List;

/**
 * 一页数据
 */
public interface Page<T> {

    List<T> getItems();
}
