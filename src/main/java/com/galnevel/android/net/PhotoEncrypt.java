package com.galnevel.android.net;

public class PhotoEncrypt {

    public static byte[] Encrypt(byte[] img, int len, byte key) {
    	byte[] byteFiles = new byte[len];
	    int i;
	    int k = 0xFF & key;
	    
		// Reverse the byte order
		for (i = 0; i < len; i++) {
			byteFiles[len - i - 1] = img[i];
		}

		// XOR with a key that advances by 3 per byte
		for (i = 0; i < len; i++) {
			byteFiles[i] = (byte) ((0xFF & byteFiles[i]) ^ (k));
			k = k + 3;
			k %= 256;
		}

	    return byteFiles;
    }
    
    public static byte[] Encrypt(byte[] img, byte key) {
    	return Encrypt(img, img.length, key);
    }
}
