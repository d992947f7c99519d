package com.obbelia.android.lib.model;

import java.io.IOException;

/**
 * Gets a ServiceConfig on success. A failure arrives as an IOException, in this package usually a
 * ApiException carrying a code.
 */
public interface ResponseListener {

    /**
     * Invoked when a configuration is available.
     * 
     * @param config Configuration for the operator
     */

    public void onSuccess(final ServiceConfig config);

    /**
     * Invoked if an error occurs while fetching the configuration.
     * 
     * @param exception Exception that occurred on failure.
     */

    public void onFailure(final IOException exception);
}
