/*
 * Reuses LoginResponseListener with the social request's callback and context, and null first.
 */
package org.eldatia.mintlib;

class SocialLoginResponseListener extends LoginResponseListener {
    SocialLoginResponseListener(SocialLoginRequest owner) {
        super(null, owner.callback, owner.context);
    }
}
