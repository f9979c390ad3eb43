package com.zalvafen.video.beans;

public class AuthPolicyBean {

    public static class InfoBean {
    
        public static class ChargePolicysBean {
        
            public static class PayTypesBean {
            }
}
}
}

