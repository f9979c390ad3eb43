package com.zalvafen.zip;

// SKELETON
public class ZipResolveTask {
}
