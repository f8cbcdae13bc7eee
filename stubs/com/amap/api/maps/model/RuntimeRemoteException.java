// Stand-in for the AMap map SDK's RuntimeRemoteException (com.amap.api.maps.model, served by no registry): an unchecked error with a message.
package com.amap.api.maps.model;

public class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(String message) {
        super(message);
    }
}
