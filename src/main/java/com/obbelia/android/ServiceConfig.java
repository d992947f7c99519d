/*
 * Reads the service id and app secret from a bundled properties file on the classpath. load
 * returns a config only when the file exists and defines both keys; otherwise, including after a
 * read failure, it returns null, so callers must check for null. Read and close errors go to
 * DebugLog.reportException.
 */
package com.obbelia.android;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ServiceConfig {
    public String serviceId;
    public String appSecret;
    
    /**
     * Private, so load is the only way to get an instance.
     */
    private ServiceConfig() { }
    
    public static ServiceConfig load() {
        ServiceConfig config = null;
        
        final InputStream is = ServiceConfig.class.getResourceAsStream("/obbelia_res/values/service.properties");
        if(is != null) {
            try {
                Properties p = new Properties();
                p.load(is);
                
                if(p.containsKey("service-id") && p.containsKey("app-secret")) {
                    config = new ServiceConfig();
                    config.appSecret = p.getProperty("app-secret");
                    config.serviceId = p.getProperty("service-id");
                }
            } catch(IOException e) {
                DebugLog.reportException(e);
            } finally { 
                if(is != null) {
                    try {
                        is.close();
                    } catch(IOException e) {
                        DebugLog.reportException(e);
                    }
                }
            }
        }
        
        return config;
    }
}
