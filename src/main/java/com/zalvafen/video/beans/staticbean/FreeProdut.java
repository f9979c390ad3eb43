package com.zalvafen.video.beans.staticbean;

import java.util.List;

public class FreeProdut {
    private List freeProdcuts;
    public List getFreeProdcuts() {
        return freeProdcuts;
    }

    public static class Product {
        private String productId;

        public String getProductId() {
            return productId;
        }
    }
}

