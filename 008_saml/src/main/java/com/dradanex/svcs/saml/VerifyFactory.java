package com.dradanex.svcs.saml;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.FactoryBean;

/**
 * Create a loaded verify component.
 */
public class VerifyFactory implements FactoryBean<Verify> {
	
	private static final Logger LOG = LoggerFactory.getLogger(VerifyFactory.class);

	/** The full path to the key store file. */
	private String fileName;

	/** The password to open the key store file. */
	private String password;
	
	/** The key name to load. */
	private String key;
	
    public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setKey(String key) {
		this.key = key;
	}

	/**
     * {@inheritDoc}
     */
    public boolean isSingleton() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Verify getObject() throws Exception {
    	if (fileName.equals("") || fileName.startsWith("$")) {
    		LOG.warn("Not key store specificed accepting all certificates.");
    		return null;
    	} else {
    	    Verify ret = new Verify();
    	    if (!ret.loadSecurity(fileName, password, key)) {
    	    	return null;
    	    }
    	    return ret;
    	}
    }

    /**
     * {@inheritDoc}
     */
    public Class<?> getObjectType() {
        return Verify.class;
    }
	
}
