/*
 * Interface through which UI code reaches the dictionary, configuration, form data and transport
 * objects.
 */
package com.vellanix.swing;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.server.Transport;

public interface ApplicationContext {
    
    public Dictionary getDictionary();
    
    public Dictionary getConfig();
    
    public FormData getFormData();
    
    public Transport getTransmitter();

}
