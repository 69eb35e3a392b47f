package com.elnorex.phonelocation.net.net;

import java.util.List;

/**
 * One page of a list; content is null when the page could not be had.
 */
public class PagedList<T> {
    private List<T> content;
    private int totalPages;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
