package com.zalvafen.crypto;

import com.zalvafen.sdk_auth_ui.crypto.AesCrypto;

/**
 * The AES helper of the sign-in SDK (AesCrypto) under the name the app's preferences use:
 * encrypt(label, text) and decrypt(label, text) with a key derived from the label.
 */
public class CryptoUtils extends AesCrypto {
}
