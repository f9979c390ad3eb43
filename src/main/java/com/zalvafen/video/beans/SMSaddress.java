package com.zalvafen.video.beans;

public class SMSaddress {

}

