package com.talnodex.util.request;

/**
 * A {@link ResultMapper} that reads a yes/no answer out of a reply.
 */
public interface BoolResultMapper<F, T> extends ResultMapper<F, T> {
}
