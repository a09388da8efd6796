package com.tonyodev.fetch2;

/**
 * Stands in for Fetch2's Priority of a request.
 */
public enum Priority {
    HIGH
}
