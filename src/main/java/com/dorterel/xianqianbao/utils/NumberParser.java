/*
 * Parses strings to numbers without throwing on a bad format: an unparseable int gives -1 and an
 * unparseable float gives 0.0f.
 */
package com.dorterel.xianqianbao.utils;

public class NumberParser {
    public static int toIntOrDefault(String strNumber){
        try{
            return Integer.parseInt(strNumber);
        }catch(NumberFormatException e){
            return -1;
        }
    }
    public static float toFloatOrDefault(String strNumber){
        try{
            return Float.parseFloat(strNumber);
        }catch(NumberFormatException e){
            return 0.0f;
        }
    }
}
