package org.eldatia.mintlib;

class RequestCallbackListener extends LoginResponseListener {
    RequestCallbackListener(UrlRequestHandler owner) {
        super(null, owner.callback, owner.context);
    }
}
