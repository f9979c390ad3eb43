package com.zalvafen.video.beans;

public class ProgramEntity {

    public static class ProgramVideoBean {
    
        public static class ProgramVideo {
        }
}
}

