package com.zalvafen.video.beans.staticbean;

public class CategoryStaticEntity<T> {
    private T categorys;
    private StaticBean defaultBean;

    public T getCategorys() {
        return categorys;
    }

    public StaticBean getDefaultBean() {
        return defaultBean;
    }
}

