package com.zalvafen.video.beans.staticbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

public class FreeProdut {
    private List<Product> freeProdcuts;

    public List<Product> getFreeProdcuts() {
        return freeProdcuts;
    }

    @DatabaseTable(tableName = "FreeProduct")
    public static class Product {
        @DatabaseField(columnName = "productId", id = true)
        private String productId;

        public String getProductId() {
            return productId;
        }
    }
}

