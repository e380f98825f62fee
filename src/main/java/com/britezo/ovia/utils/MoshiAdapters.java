package com.britezo.ovia.utils;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.util.LinkedList;
import java.util.List;

/**
 * Moshi adapters for the types the preferences store that Moshi can't read by itself: a
 * LinkedList of Long (the app launch times), written as a JSON array.
 */
public class MoshiAdapters {

    @ToJson
    List<Long> longLinkedListToJson(LinkedList<Long> list) {
        return list;
    }

    @FromJson
    LinkedList<Long> longLinkedListFromJson(List<Long> list) {
        return new LinkedList<>(list);
    }
}
