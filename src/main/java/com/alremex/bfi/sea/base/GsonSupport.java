package com.alremex.bfi.sea.base;

import com.google.gson.Gson;

/**
 * Base of the classes that read and write the SEA beans as JSON.
 */
public abstract class GsonSupport {

    protected Gson gson = new Gson();
}
