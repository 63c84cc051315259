package com.alremex.bfi.sea.protocol.common;

/**
 * Marker interface for plain data objects
 */
public interface PlainData {
}
