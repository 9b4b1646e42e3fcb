package com.fenrovel.component.provider;

/**
 * The encryptor module: encrypts and decrypts the resource files.
 */
public interface CryptoProvider extends IModuleProvider {
    public byte[] encryptBytes(byte[] source) throws Exception;

    public boolean verifyCredentials(String from, String fileName) throws Exception;

    public byte[] decryptBytes(byte[] source) throws Exception;
}
