/*
 * Holds a list of free product items, each with an id and a name; getData and setData read and
 * replace the whole list, which is null until set.
 */
package com.zalvafen.video.beans;

import java.util.List;

public class FreeProductIdListEntity {
    private List<FreeProductItem> freeProdcuts;

    public List<FreeProductItem> getData() {
        return freeProdcuts;
    }

    public void setData(List<FreeProductItem> freeProdcuts) {
        this.freeProdcuts = freeProdcuts;
    }

    /**
     * Not static, so creating an item with new needs an enclosing FreeProductIdListEntity
     * instance.
     */
    public class FreeProductItem {
        private String productId;
        private String prodcutName;

        public String getFreeProductid() {
            return productId;
        }

        public void setFreeProductid(String productId) {
            this.productId = productId;
        }

        public String getFreeProductName() {
            return prodcutName;
        }

        public void setFreeProductName(String prodcutName) {
            this.prodcutName = prodcutName;
        }
    }
}
