/*
 * Provides DES and triple-DES helpers built on the JCE Cipher API: three CBC-based MAC routines,
 * triple-DES encryption and decryption in CBC or ECB mode, and single-block DES primitives. Each
 * MAC routine pads its input and chains 8-byte blocks through xorBytes and desEncryptBlock,
 * starting from a zero block. The two retail variants then finish with desDecryptBlock and one
 * more desEncryptBlock. tripleDesEncrypt pads through padBlock before encrypting, while
 * tripleDesDecrypt hands its data over unpadded. Every method is static and allocates its own
 * buffers, so no state is shared between calls.
 */
package com.sollanex.tkb.btjar.util;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    /**
     * Retail MAC over data padded with 0x80 followed by zeros: single-DES CBC with the
     * first key half, then decrypt with the second half and encrypt again with the first.
     */
    public static byte[] retailMac(byte[] data, int dataLen, byte[] keyBlock, int keyBlockLen) {
        // keyBlock must hold at least 16 bytes; bytes 0 to 7 and bytes 8 to 15 become the two DES
        // keys.
        byte[] keyFirstHalf = new byte[8];
        byte[] keySecondHalf = new byte[8];
        System.arraycopy(keyBlock, 0, keyFirstHalf, 0, 8);
        System.arraycopy(keyBlock, 8, keySecondHalf, 0, 8);
        byte[] macResult = new byte[8];
        byte[] currentBlock = new byte[8];
        int remainder = dataLen % 8;
        // At least one byte is always added, so aligned data gains a whole block: dataLen 5 gives
        // 8 with the marker at index 5, and dataLen 8 gives 16 with the marker at index 8.
        int paddedLen = ((dataLen / 8) + 1) * 8;
        byte[] paddedData = new byte[paddedLen];
        Arrays.fill(paddedData, (byte) 0);
        // The marker sits at index dataLen, which the data copy below never reaches, so it
        // survives even though it is written first.
        paddedData[(paddedLen - 8) + remainder] = Byte.MIN_VALUE;
        byte[] singleKey = new byte[8];
        System.arraycopy(keyFirstHalf, 0, singleKey, 0, 8);
        System.arraycopy(data, 0, paddedData, 0, dataLen);
        Arrays.fill(macResult, (byte) 0);
        int numBlocks = paddedLen / 8;
        int inputOffset = 0;
        // In CBC chaining each block is XORed with the previous cipher output, and the zeroed
        // macResult serves as the first one.
        for (int i = 0; i < numBlocks; i++) {
            System.arraycopy(paddedData, inputOffset, currentBlock, 0, 8);
            byte[] xorResult = xorBytes(currentBlock, 0, macResult, 0, 8);
            // If desEncryptBlock fails, it returns null and the next arraycopy throws
            // NullPointerException.
            byte[] encrypted = desEncryptBlock(singleKey, xorResult);
            System.arraycopy(encrypted, 0, macResult, 0, 8);
            inputOffset += 8;
        }
        // Decrypting with the second key and re-encrypting with the first applies a triple-DES
        // step to the final block only.
        byte[] decryptResult = desDecryptBlock(keySecondHalf, macResult);
        System.arraycopy(decryptResult, 0, macResult, 0, 8);
        byte[] finalResult = desEncryptBlock(singleKey, macResult);
        System.arraycopy(finalResult, 0, macResult, 0, 8);
        return macResult;
    }

    /**
     * Retail MAC as above, but the data is only zero-padded up to a multiple of 8 bytes.
     */
    public static byte[] retailMacAutoPad(byte[] data, int dataLen, byte[] keyBlock, int keyBlockLen) {
        byte[] keyFirstHalf = new byte[8];
        byte[] keySecondHalf = new byte[8];
        System.arraycopy(keyBlock, 0, keyFirstHalf, 0, 8);
        System.arraycopy(keyBlock, 8, keySecondHalf, 0, 8);
        byte[] macResult = new byte[8];
        byte[] currentBlock = new byte[8];
        int paddedLen;
        // Aligned data gets no extra block: dataLen 10 gives 16 and dataLen 16 stays 16. dataLen 0
        // gives no blocks, so the final transform runs on the zero block.
        if (dataLen % 8 != 0) {
            paddedLen = ((dataLen / 8) + 1) * 8;
        } else {
            paddedLen = dataLen;
        }
        byte[] paddedData = new byte[paddedLen];
        Arrays.fill(paddedData, (byte) 0);
        byte[] singleKey = new byte[8];
        System.arraycopy(keyFirstHalf, 0, singleKey, 0, 8);
        System.arraycopy(data, 0, paddedData, 0, dataLen);
        Arrays.fill(macResult, (byte) 0);
        int numBlocks = paddedLen / 8;
        int inputOffset = 0;
        for (int i = 0; i < numBlocks; i++) {
            System.arraycopy(paddedData, inputOffset, currentBlock, 0, 8);
            byte[] xorResult = xorBytes(currentBlock, 0, macResult, 0, 8);
            byte[] encrypted = desEncryptBlock(singleKey, xorResult);
            System.arraycopy(encrypted, 0, macResult, 0, 8);
            inputOffset += 8;
        }
        byte[] decryptResult = desDecryptBlock(keySecondHalf, macResult);
        System.arraycopy(decryptResult, 0, macResult, 0, 8);
        byte[] finalResult = desEncryptBlock(singleKey, macResult);
        System.arraycopy(finalResult, 0, macResult, 0, 8);
        return macResult;
    }

    /**
     * Plain single-DES CBC MAC with an 8-byte key over zero-padded data.
     */
    public static byte[] retailMacKeyed(byte[] data, int dataLen, byte[] key, int keyLen) {
        // Only the first 8 bytes of key are used, and there is no final decrypt and encrypt step,
        // so the result is the last CBC block.
        byte[] macResult = new byte[8];
        byte[] currentBlock = new byte[8];
        int paddedLen;
        if (dataLen % 8 != 0) {
            paddedLen = ((dataLen / 8) + 1) * 8;
        } else {
            paddedLen = dataLen;
        }
        byte[] paddedData = new byte[paddedLen];
        Arrays.fill(paddedData, (byte) 0);
        byte[] singleKey = new byte[8];
        System.arraycopy(key, 0, singleKey, 0, 8);
        System.arraycopy(data, 0, paddedData, 0, dataLen);
        Arrays.fill(macResult, (byte) 0);
        int numBlocks = paddedLen / 8;
        int inputOffset = 0;
        for (int i = 0; i < numBlocks; i++) {
            System.arraycopy(paddedData, inputOffset, currentBlock, 0, 8);
            byte[] xorResult = xorBytes(currentBlock, 0, macResult, 0, 8);
            byte[] encrypted = desEncryptBlock(singleKey, xorResult);
            System.arraycopy(encrypted, 0, macResult, 0, 8);
            inputOffset += 8;
        }
        return macResult;
    }

    public static byte[] randomDigits(int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            // Each byte holds a numeric value from 0 to 9, not an ASCII digit character;
            // Math.random() stays below 1.0, which keeps the product under 10.
            result[i] = (byte) ((int) (Math.random() * 10.0d));
        }
        return result;
    }

    /**
     * The result is a new array and the inputs are left unchanged; an offset plus length past the
     * end of either array throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] xorBytes(byte[] a, int offsetA, byte[] b, int offsetB, int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (a[i + offsetA] ^ b[i + offsetB]);
        }
        return result;
    }

    /**
     * Triple-DES encryption; cipherMode 0 selects CBC, anything else ECB.
     * The key is always expanded as K1 K2 K1 from its first 16 bytes.
     */
    public static byte[] tripleDesEncrypt(int cipherMode, int padMode, byte[] key, int keyLen, byte[] data, int dataLen, byte[] iv) {
        String cipherName;
        byte[] result = null;
        // The IV spec is built before any check, so even ECB calls need a non-null iv.
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        // A bad key length returns null, the same result as a cipher failure below, so callers
        // cannot tell the two apart.
        if (keyLen != 16 && keyLen != 24) {
            return null;
        }
        byte[] expandedKey = new byte[24];
        System.arraycopy(key, 0, expandedKey, 0, 16);
        System.arraycopy(key, 0, expandedKey, 16, 8);
        if (cipherMode == 0) {
            cipherName = String.valueOf("DESede") + "/CBC";
        } else {
            cipherName = String.valueOf("DESede") + "/ECB";
        }
        String cipherNameFull = String.valueOf(cipherName) + "/NoPadding";
        // Padding always enlarges the input by 1 to 8 bytes, so the NoPadding cipher always
        // receives a multiple of 8.
        byte[] tempData = padBlock(padMode, data, dataLen);
        try {
            SecretKeySpec keySpec = new SecretKeySpec(expandedKey, cipherNameFull);
            Cipher cipher = Cipher.getInstance(cipherNameFull);
            if (cipherMode == 0) {
                // Mode constant 1 is Cipher.ENCRYPT_MODE.
                cipher.init(1, keySpec, ivSpec);
            } else {
                cipher.init(1, keySpec);
            }
            result = cipher.doFinal(tempData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return result;
    }

    /**
     * Triple-DES decryption; cipherMode 0 selects CBC, anything else ECB.
     * The key is always expanded as K1 K2 K1 from its first 16 bytes.
     */
    public static byte[] tripleDesDecrypt(int cipherMode, byte[] key, int keyLen, byte[] data, int dataLen, byte[] iv) {
        String cipherName;
        if (keyLen != 16 && keyLen != 24) {
            return null;
        }
        byte[] expandedKey = new byte[24];
        System.arraycopy(key, 0, expandedKey, 0, 16);
        System.arraycopy(key, 0, expandedKey, 16, 8);
        if (cipherMode == 0) {
            cipherName = String.valueOf("DESede") + "/CBC";
        } else {
            cipherName = String.valueOf("DESede") + "/ECB";
        }
        String cipherNameFull = String.valueOf(cipherName) + "/NoPadding";
        try {
            SecretKeySpec keySpec = new SecretKeySpec(expandedKey, cipherNameFull);
            Cipher cipher = Cipher.getInstance(cipherNameFull);
            if (cipherMode == 0) {
                // Mode constant 2 is Cipher.DECRYPT_MODE; here the IV is only built for CBC, so
                // ECB calls accept a null iv.
                cipher.init(2, keySpec, new IvParameterSpec(iv));
            } else {
                cipher.init(2, keySpec);
            }
            // The whole data array is decrypted and no padding is stripped. Its length must be a
            // multiple of 8, or doFinal throws and null is returned.
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return null;
    }

    public static byte[] desDecryptBlock(byte[] key, byte[] data) {
        byte[] decrypted;
        byte[] result = new byte[8];
        // Only the first 8 bytes of data are decrypted, whatever the array's length.
        System.arraycopy(data, 0, result, 0, 8);
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "DES/ECB/NoPadding");
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(2, keySpec);
            decrypted = cipher.doFinal(result);
            return decrypted;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
            return null;
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        }
    }

    public static byte[] desEncryptBlock(byte[] key, byte[] data) {
        byte[] encrypted = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "DES");
            // The bare "DES" name leaves the mode and padding to the provider's defaults, and the
            // whole data array is encrypted; the MAC callers copy only the first 8 bytes of the
            // result.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(1, keySpec);
            encrypted = cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Pads data to the next multiple of 8 bytes: mode 0 with zeros, mode 1 with 0x80 then zeros,
     * mode 2 with the pad length as in PKCS#5.
     */
    private static byte[] padBlock(int padMode, byte[] data, int dataLen) {
        // The length is dataLen rounded up to the next multiple of 8, with a full extra block when
        // already aligned: 13 gives 16 and 16 gives 24.
        byte[] result = new byte[((dataLen + 8) - (dataLen & 7))];
        System.arraycopy(data, 0, result, 0, dataLen);
        // Any other padMode leaves the tail as the zeros Java puts in a new array.
        if (padMode == 0) {
            Arrays.fill(result, dataLen, dataLen + 8 + (-(dataLen & 7)), (byte) 0);
        } else if (padMode == 1) {
            result[dataLen] = Byte.MIN_VALUE;
            Arrays.fill(result, dataLen + 1, (dataLen + 8) - (dataLen & 7), (byte) 0);
        } else if (padMode == 2) {
            // Each pad byte equals the pad count: dataLen 13 adds three 0x03 bytes and dataLen 16
            // adds eight 0x08 bytes.
            Arrays.fill(result, dataLen, (dataLen + 8) - (dataLen & 7), (byte) ((8 - (dataLen & 7)) & 255));
        }
        return result;
    }
}
