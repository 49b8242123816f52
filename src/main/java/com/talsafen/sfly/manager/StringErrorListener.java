/*
 * Passes string request errors on in the same way JsonErrorListener does.
 */
package com.talsafen.sfly.manager;

class StringErrorListener extends JsonErrorListener {
    StringErrorListener(com.talsafen.sfly.net.ResponseCallback<String> callback) {
        super(callback);
    }
}
