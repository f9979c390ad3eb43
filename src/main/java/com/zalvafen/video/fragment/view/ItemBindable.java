/*
 * Contract for list cells that bind themselves from an ItemDescriptor.
 */
package com.zalvafen.video.fragment.view;

public interface ItemBindable {
    void setItem(ItemDescriptor descriptor);
}
