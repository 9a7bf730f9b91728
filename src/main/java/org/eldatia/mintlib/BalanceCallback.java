/*
 * Hands RequestCallback the caller's callback held by the owning BalanceRequest.
 */
package org.eldatia.mintlib;

class BalanceCallback extends RequestCallback {
    BalanceCallback(BalanceRequest owner) {
        super(owner.callback);
    }
}
