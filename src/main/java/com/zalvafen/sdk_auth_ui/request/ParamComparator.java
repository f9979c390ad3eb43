/*
 * Orders NameValuePair entries by name for ApiRequest's signing sort, using case-sensitive String
 * order, so "channelID" precedes "clienttype".
 */
package com.zalvafen.sdk_auth_ui.request;

import java.util.Comparator;

import org.apache.http.NameValuePair;

class ParamComparator implements Comparator {
    final com.zalvafen.sdk_auth_ui.request.ApiRequest owner;
    ParamComparator(com.zalvafen.sdk_auth_ui.request.ApiRequest owner) {
        this.owner = owner;
    }

    public int compareByName(NameValuePair o1, NameValuePair o2) {
        // Equal names give 0, leaving their relative order to the stable sort.
        return o1.getName().compareTo(o2.getName());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByName((NameValuePair) o1, (NameValuePair) o2);
    }

}
