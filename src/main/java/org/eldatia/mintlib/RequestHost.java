package org.eldatia.mintlib;

/** Hosts an AuthHeaderRequest for the holder whose credential it carries. */
class RequestHost {
    final ResponseHolder owner;

    RequestHost(ResponseHolder owner) {
        this.owner = owner;
    }
}
