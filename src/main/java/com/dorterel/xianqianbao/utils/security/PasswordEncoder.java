package com.dorterel.xianqianbao.utils.security;

import com.dorterel.xianqianbao.helper.CommonUtils;

/**
 * Encodes login and pay passwords before they are posted. The server compares the digest with
 * the one it keeps; where it needs the new password itself (password changes), ServerApi sends it
 * separately in the "tag" field.
 */
public class PasswordEncoder {

    /**
     * Lower-case hex MD5 of the UTF-8 text, the same digest CommonUtils.md5 gives, so "123456"
     * becomes "e10adc3949ba59abbe56e057f20f883e".
     */
    public static String encode(String password) {
        return CommonUtils.md5(password);
    }
}
