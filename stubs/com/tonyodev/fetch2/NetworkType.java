package com.tonyodev.fetch2;

/**
 * Stands in for Fetch2's NetworkType: the networks a request may download on.
 */
public enum NetworkType {
    ALL
}
