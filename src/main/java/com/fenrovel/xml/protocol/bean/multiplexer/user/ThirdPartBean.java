package com.fenrovel.xml.protocol.bean.multiplexer.user;

/**
 * Third-party account binding; ThirdPart names the account kinds, each name is the app tag sent.
 */
public class ThirdPartBean {

    public enum ThirdPart {
        qq
    }
}
