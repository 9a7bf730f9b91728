package org.eldatia.mintlib;

class CredentialCallback extends RequestCallback {
    CredentialCallback(RequestCallback2 owner) {
        super(owner.callback);
    }
}
