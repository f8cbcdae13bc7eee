package com.talnodex.util.request;

/**
 * Takes the part of a server reply that a caller wants.
 */
public interface ResultMapper<F, T> {

    T map(F from);
}
