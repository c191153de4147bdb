package com.selnelor.tv;

public class JniUtils {
    
    public static class NdkJniUtils {
    
        /**
         * Native methods; the library providing them must be loaded before a call or it throws
         * UnsatisfiedLinkError.
         */
        public native String getCLanguageString();
    
        public native String getElementString();
    }

}
